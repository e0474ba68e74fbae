/*
 * Supplies the Spanish user-interface text for the app through a single constructor. It fills
 * fields inherited from Strings with Spanish labels, messages and share texts, and builds
 * Spanish-labelled Gender objects. It also passes a Spanish locale to Country and then sets a
 * Spanish display term on each country object it lists. Two places depend on statement order: the
 * not-specified gender and country entries reuse NOTSPECIFIED, so they must stay below the line
 * that assigns it.
 */
package de.norsalin.neoreader;

import java.util.Locale;

public class StringsES extends Strings {
    /**
     * Java runs the no-argument Strings constructor before the first assignment here, so any value
     * the base constructor put into one of these fields is replaced by the Spanish text. The
     * fields are used without qualification and only java.util.Locale is imported, so they all
     * come from Strings or its supertypes.
     */
    public StringsES() {
        ABOUT = "Acerca de";
        ACTION = "Acción";
        AUTOFOCUS = "En foque automático";
        AGE = "Edad";
        BACK = "Atrás";
        BARCODE = "Código de barras";
        CANCEL = "Cancelar";
        CHANGE = "Cambio";
        // The same word appears in quotes inside MSG_HELP, so a change to this label should be
        // made there as well to keep the help text pointing at the real button.
        CLICK = "Clic";
        CLOSE_AFTER_ACTION = "Estrecha después de la acción";
        CODECOLON = "Código:";
        CONTINUE = "Continuar";
        COUNTRY = "País/región";
        DECODING = "Descodificación";
        DELETE = "Eliminar";
        DELETEALL = "Eliminar Todo";
        ENTERCODE = "Entrada manual";
        ENTERCODECOLON = "Entrada manual:";
        ENTERNAMECOLON = "Ingresar un nombre:";
        EXCHANGE = "Cambiar";
        EXIT = "Salir";
        EXPORT = "Exportación";
        EXTRAS = "Extras";
        GENDER = "Sexo";
        GO = "Enviar!";
        HELP = "Ayuda";
        HISTORY = "Historial";
        IMPORT = "Importación";
        INVITE = "Invitar";
        INVITE_TEXT = "Bájese el lector de Códigos Neo ahora! http://lectorapp.example";
        JUSTSTORE = "Simplemente almacena";
        KEYWORDCOLON = "Palabra clave:";
        // MSG_WELCOME_FIRST names this label in quotes when it says every setting except this one
        // is optional, so the two strings should change together.
        LANGUAGE = "Lenguaje";
        LEGALINFO = "Información legal";
        MENU = "Menú";
        MSG_ABOUT =
                "Códigos Neo\nVersion %s\n" +
                "Copyright (c) 2014 Example Software, Inc.\n" +
                "Protegido por una o más de las siguientes patentes: US5,933,829, US5,978,773, US6,108,656, US6,199,048, US6,542,933, US6,865,608, US6,993,573, US7,383,209, US7,430,588, US7,765,126, US8,131,597, US8,189,466 y EP832453.\n" +
                "Y otras patentes en trámite en los EE.UU.y en otros países.";
        MSG_CANNOT_INIT_CAMERA = "La cámara está en uso. Cierre otras aplicaciones para usar NeoReader.";
        MSG_ENTER_CODE_DIRECTLY = "Ingrese la palabra clave directamente";
        MSG_ERROR = "Se presentó un error. Favor de intentar de nuevo.";
        MSG_ERROR_CAMERA_NO_MORE_IMAGES = "Camera delivered no more images to the barcode decoders. Please restart NeoReader.";
        MSG_ERROR_CAMERA_TAKE_SNAPSHOT = "Error de cámara";
        MSG_GO_BACK_AND_TRY_AGAIN = "Puse atrás y vuelva a intentar.";
        // The inner quotes around the button name are escaped with backslashes so that they stay
        // part of the Java literal; the quoted word must match CLICK.
        MSG_HELP =  "Utilice la cámara para leer el código Neo y abrir automáticamente la página Web móvil u otro contenido asociado con el código. Ubique el código Neo de modo que ocupe la mayor parte de la pantalla. A continuación, presione \"Clic\" o presione el disparador.";
        MSG_HOME = "Selecione intorducir código en el menu y utilice el teclado del teléfono para introducir el código manualmente.";
        MSG_INIT_CAMERA = "Iniciando cámara ...";
        MSG_INVALID_AGE = "Edad no válida.";
        MSG_INVALID_CODE = "Código no válido.";
        MSG_NO_CODE = "Ningún código encontrado. Vuelva a intentar.";
        MSG_QUESTION_CONFIRM = "¿Está seguro?";
        MSG_REDIRECT_EXIT = "Permita que Códigos Neo inicie el navegador.";
        MSG_SNAPSHOT_DENIED = "Acceso a la cámara denegado. Reiniciar Códigos Neo.";
        // The quoted word must match LANGUAGE, and the quotes are escaped for the same reason as
        // in MSG_HELP.
        MSG_WELCOME_FIRST = "Códigos Neo le permite personalizar su experiencia móvil en la Web. Seleccione sus preferencias en la próxima página. A excepción de \"Lenguaje\", el resto de la información solicitada es opcional. Códigos Neo no transmite ni guarda información que pueda ser usada para identificarlo.";
        NO = "No";
        NONE = "Ninguno";
        NOTAVAILABLE = "no está disponible";
        // This value is read again when NS_GENDER and NS_COUNTRY are built near the end of the
        // constructor. Because that reuse happens later in the same constructor, those entries
        // show whatever text is assigned here.
        NOTSPECIFIED = "Sin especificar";
        // OFF and ON share their wording with NO and YES, but they are separate fields, so either
        // pair can be reworded without touching the other.
        OFF = "No";
        OK = "OK";
        ON = "Sí";
        OR = "o";
        PERIOD = "intervalo";
        PERSONAL = "Personal";
        PLEASEWAIT = "Por favor espere";
        POWERINGUP = "Iniciando";
        PREFERENCES = "Preferencias";
        PROMPT_BEFORE_ACTION = "Acción rápida antes de";
        PROTECT = "Proteger";
        RENAME = "Retitular";
        SCAN = "Exploración";
        SELECT = "Seleccionar";
        SETTINGS = "Ajustes";
        SHARE = "Compartir";
        SIZE_OF_HISTORY = "Tamaño de la historia";
        SOUND = "Sonido";
        UNDERCONSTRUCTION = "Aún en construcción";
        UNPROTECT = "Desproteger";
        UNDERCONSTRUCTION = "Aún en construcción";
        USERPROFILE = "Datos Personales";
        WELCOME = "Primeros pasos";
        YES = "Sí";
        PHONENUMBER = "Número";
        MESSAGE = "Mensaje";
        TO = "Para";
        SUBJECT = "Tema o Asunto";
        OPEN = "Abrir";
        OPEN_IN_BROWSER = "Abierta en el navegador";
        MORE = "Mas";
        CREATE_CONTACT = "Crear Contrato";
        SEND_EMAIL = "Enviar correo electrónico";
        EMAIL = "Correo";
        INITIATE_CALL = "Iniciar una llamada";
        SEND_SMS = "Enviar SMS";
        HOMEPAGE = "Página web";
        ADD_TO_CONTACT = "Añadir a contacto";
        MSG_WIFI_NOT_ENABLED = "Wi-Fi no pudo ser habilitado.";
        MSG_WIFI_TIME_OUT = "Tiempo de espera.";
        MSG_WIFI_NO_PASSWORD = "Sin la contraseña dada.";
        WIFI = "Wi-Fi";
        CONNECT = "Conectar";
        SSID = "Red";
        ENCRYPTION = "Cifrado";
        PASSWORD = "Contraseña";
        ADDRESS = "Dirección postal";
        BIRTHDAY = "Cumpleaños";
        FAXNUMBER = "Número de fax";
        JOBTITLE = "Trabajo";
        NAME = "Nombre";
        NICKNAME = "Apodo";
        NOTE = "Nota";
        ORGANIZATION = "Organización";
        MOBILEPHONENUMBER = "Número de teléfono móvil";
        HOME = "casa";
        WORK = "trabajo";
        BUSINESSCARD = "Tarjeta de visita";
        LOCATION = "Usar mi ubicación";
        LOCATIONSERVICES = "Android ubicación servicios";
        CONNECTWITHUS = "Conéctate con nosotros";

        // Share Intent
        SHARECODE_FACEBOOK = "Mira lo que acabo escanear con Codigos Neo:\n%s\n\nPara comenzar a escanear codigos utilizando tu movil mira en http://www.lectorapp.example o descarga Codigos Neo desde tu tienda de aplicaciones";
        // Holds one %s placeholder in the middle of the sentence, with the inserted content placed
        // directly before the download prompt.
        SHARECODE_GENERIC_TEXT = "Mira lo que acabo escanear con Codigos Neo %s Get Codigos Neo para tu movil en http://www.lectorapp.example.";
        // This subject line has no placeholder, so it is plain text and needs no argument when
        // shown.
        SHARECODE_VIA_EMAIL_SUBJECT = "Mira lo que acabo escanear con Codigos Neo";
        // Same layout as the generic text, with one %s placeholder, except that the app is named
        // by its Twitter handle.
        SHARECODE_TWITTER = "Mira lo que acabo escanear con @lectorapp %s Get Codigos Neo para tu movil en http://www.lectorapp.example.";
        SHARENEOREADER = "Compartir Codigos Neo";
        // The generic and email bodies below are identical. The SMS version drops the clause
        // saying the user likes the app, and the Twitter version names the handle and ends with a
        // hashtag.
        SHARENEOREADER_GENERIC_TEXT = "¿Necesitas un lector de códigos QR? Puedo usar Codigos Neo y me gusta mucho. Se puede descargar a su teléfono en http://www.lectorapp.example.";
        SHARENEOREADER_VIA_EMAIL_TEXT = "¿Necesitas un lector de códigos QR? Puedo usar Codigos Neo y me gusta mucho. Se puede descargar a su teléfono en http://www.lectorapp.example.";
        SHARENEOREADER_VIA_EMAIL_SUBJECT = "Codigos Neo información";
        SHARENEOREADER_VIA_SMS_TEXT = "¿Necesitas un lector de códigos QR? Puedo usar Codigos Neo. Se puede descargar a su teléfono en http://www.lectorapp.example.";
        SHARENEOREADER_VIA_TWITTER_TEXT = "¿Necesitas un lector de códigos QR? Puedo usar @lectorapp. Se puede descargar a su teléfono en http://www.lectorapp.example. #Android";
        LIKEUS = "Al igual que nosotros en Facebook";
        FOLLOW_US_TWITTER = "Síguenos en Twitter";
        FEEDBACK = "Apoyar / realimentación";
        FEEDBACKTEXT = "Enter your feedback here.";
        RATENEOREADER = "Valoración Codigos Neo";
        APPIRATER = "Si le gusta utilizar Codigos Neo, ¿le importaría valorarlo? No le tomará más de un minuto. ¡Gracias por su colaboración!";
        REMINDMELATER = "Recordar luego";

        // Login
        LOGOUT = "Salir";

        // Decode from image
        DECODE_FROM_GALLERY = "Escanear desde Álbum";
        // SELECT_IMAGE and the two messages that follow belong to the gallery decoding flow named
        // by DECODE_FROM_GALLERY.
        SELECT_IMAGE = "Seleccionar imagen";
        MSG_ANALYZING_IMAGE = "Se está analizando la imagen";
        MSG_IMAGE_NOT_SUPPORTED = "Tipo de imagen no compatible";

        // View Title
        NEOSPHERE = "QodeScan";

        MSG_ENTER_CODE_HINT = "Número de su código de barras.";
        MSG_NOT_SUPPORTED = "No compatible";
        EMAIL_US = "Envíenos un correo electrónico";
        GENERAL = "General";
        FOLLOW_US_LINKEDIN = "Síguenos en LinkedIn";
        GET_OUR_SDK = "Descargue nuestro nuevo SDK";
        CREATE_QR_CODES = "Cree códigos QR de forma gratuita";
        VISIT_OUR_SITE = "Visite nuestro sitio Web";

        // Camera menu
        CAMERA = "Cámara";
        // The main and secondary camera labels are worded differently, so the two choices remain
        // distinguishable under the CAMERA heading.
        BACK_CAM = "Cámara principal";
        FRONT_CAM = "2ª cámara";

        // Genders
        FEMALE    = new Gender("Femenino", Gender.Abbreviation.F);
        MALE      = new Gender("Masculino", Gender.Abbreviation.M);
        // Built from NOTSPECIFIED, so it has to stay after that field is assigned; moved above it,
        // it would take whatever value the field held before this constructor set it.
        NS_GENDER = new Gender(NOTSPECIFIED, Gender.Abbreviation.NS);

        // Countries/Regions
        Country.setLocale(new Locale("es"));
        // Each country is an existing object that receives its Spanish name through setTerm
        // instead of through field assignment like the strings above. Every object named in this
        // list must therefore already be non-null when this constructor runs, or the call throws a
        // NullPointerException.
        Andorra.setTerm("Andorra");
        UnitedArabEmirates.setTerm("Emiratos Árabes Unidos");
        Afghanistan.setTerm("Afganistán");
        AntiguaAndBarbuda.setTerm("Antigua y Barbuda");
        Anguilla.setTerm("Anguila");
        Albania.setTerm("Albania");
        Armenia.setTerm("Armenia");
        Angola.setTerm("Angola");
        Argentina.setTerm("Argentina");
        AmericanSamoa.setTerm("Samoa Americana");
        Austria.setTerm("Austria");
        Australia.setTerm("Australia");
        Aruba.setTerm("Aruba");
        AlandIslands.setTerm("Åland");
        Azerbaijan.setTerm("Azerbaiyán");
        BosniaAndHerzegovina.setTerm("Bosnia y Herzegovina");
        Barbados.setTerm("Barbados");
        Bangladesh.setTerm("Bangladés");
        Belgium.setTerm("Bélgica");
        BurkinaFaso.setTerm("Burkina Faso");
        Bulgaria.setTerm("Bulgaria");
        Bahrain.setTerm("Baréin");
        Burundi.setTerm("Burundi");
        Benin.setTerm("Benín");
        Bermuda.setTerm("Bermudas");
        BruneiDarussalam.setTerm("Brunéi");
        Bolivia.setTerm("Bolivia");
        Brazil.setTerm("Brasil");
        Bahamas.setTerm("Bahamas");
        Bhutan.setTerm("Bután");
        BouvetIsland.setTerm("Isla Bouvet");
        Botswana.setTerm("Botsuana");
        Belarus.setTerm("Bielorrusia");
        Belize.setTerm("Belice");
        Canada.setTerm("Canadá");
        CocosIslands.setTerm("Islas Cocos");
        // CongoDR and Congo are separate objects, and the added suffix keeps their Spanish names
        // distinct when both appear in one country list.
        CongoDR.setTerm("Congo, RD");
        CentralAfricanRepublic.setTerm("República Centroafricana");
        Congo.setTerm("Congo");
        Switzerland.setTerm("Suiza");
        CoteDIvoire.setTerm("Costa de Marfil");
        CookIslands.setTerm("Islas Cook");
        Chile.setTerm("Chile");
        Cameroon.setTerm("Camerún");
        China.setTerm("China");
        Colombia.setTerm("Colombia");
        CostaRica.setTerm("Costa Rica");
        Cuba.setTerm("Cuba");
        CapeVerde.setTerm("Cabo Verde");
        ChristmasIsland.setTerm("Isla de Navidad");
        Cyprus.setTerm("Chipre");
        CzechRepublic.setTerm("República Checa");
        Germany.setTerm("Alemania");
        Djibouti.setTerm("Yibuti");
        Denmark.setTerm("Dinamarca");
        Dominica.setTerm("Dominica");
        DominicanRepublic.setTerm("República Dominicana");
        Algeria.setTerm("Argelia");
        Ecuador.setTerm("Ecuador");
        Estonia.setTerm("Estonia");
        Egypt.setTerm("Egipto");
        WesternSahara.setTerm("Sahara Occidental");
        Eritrea.setTerm("Eritrea");
        Spain.setTerm("España");
        Ethiopia.setTerm("Etiopía");
        Finland.setTerm("Finlandia");
        Fiji.setTerm("Fiyi");
        FalklandIslands.setTerm("Islas Malvinas");
        Micronesia.setTerm("Micronesia");
        FaroeIslands.setTerm("Islas Feroe");
        France.setTerm("Francia");
        Gabon.setTerm("Gabón");
        UnitedKingdom.setTerm("Reino Unido");
        Grenada.setTerm("Granada");
        Georgia.setTerm("Georgia");
        FrenchGuiana.setTerm("Guayana Francesa");
        Guernsey.setTerm("Guernsey");
        Ghana.setTerm("Ghana");
        Gibraltar.setTerm("Gibraltar");
        Greenland.setTerm("Groenlandia");
        Gambia.setTerm("Gambia");
        Guinea.setTerm("Guinea");
        Guadeloupe.setTerm("Guadalupe");
        EquatorialGuinea.setTerm("Guinea Ecuatorial");
        Greece.setTerm("Grecia");
        Guatemala.setTerm("Guatemala");
        Guam.setTerm("Guam");
        GuineaBissau.setTerm("Guinea-Bisáu");
        Guyana.setTerm("Guyana");
        HongKong.setTerm("Hong Kong");
        Honduras.setTerm("Honduras");
        Croatia.setTerm("Croacia");
        Haiti.setTerm("Haití");
        Hungary.setTerm("Hungría");
        Indonesia.setTerm("Indonesia");
        Ireland.setTerm("Irlanda");
        Israel.setTerm("Israel");
        IsleOfMan.setTerm("Isla de Man");
        India.setTerm("India");
        Iraq.setTerm("Irak");
        Iran.setTerm("Irán");
        Iceland.setTerm("Islandia");
        Italy.setTerm("Italia");
        Jersey.setTerm("Jersey");
        Jamaica.setTerm("Jamaica");
        Jordan.setTerm("Jordania");
        Japan.setTerm("Japón");
        Kenya.setTerm("Kenia");
        Kyrgyzstan.setTerm("Kirguistán");
        Cambodia.setTerm("Camboya");
        Kiribati.setTerm("Kiribati");
        Comoros.setTerm("Comoras");
        SaintKittsAndNevis.setTerm("San Cristóbal y Nieves");
        KoreaRepublicOf.setTerm("Corea del Sur");
        Kuwait.setTerm("Kuwait");
        CaymanIslands.setTerm("Islas Caimán");
        Kazakhstan.setTerm("Kazajistán");
        Laos.setTerm("Laos");
        Lebanon.setTerm("Líbano");
        SaintLucia.setTerm("Santa Lucía");
        Liechtenstein.setTerm("Liechtenstein");
        SriLanka.setTerm("Sri Lanka");
        Liberia.setTerm("Liberia");
        Lesotho.setTerm("Lesoto");
        Lithuania.setTerm("Lituania");
        Luxembourg.setTerm("Luxemburgo");
        Latvia.setTerm("Letonia");
        Libya.setTerm("Libia");
        Morocco.setTerm("Marruecos");
        Monaco.setTerm("Mónaco");
        Moldova.setTerm("Moldavia");
        Montenegro.setTerm("Montenegro");
        Madagascar.setTerm("Madagascar");
        MarshallIslands.setTerm("Islas Marshall");
        Macedonia.setTerm("República de Macedonia");
        Mali.setTerm("Malí");
        Myanmar.setTerm("Birmania");
        Mongolia.setTerm("Mongolia");
        Macao.setTerm("Macao");
        NorthernMarianaIslands.setTerm("Islas Marianas del Norte");
        Martinique.setTerm("Martinica");
        Mauritania.setTerm("Mauritania");
        Montserrat.setTerm("Montserrat");
        Malta.setTerm("Malta");
        Mauritius.setTerm("Mauricio");
        Maldives.setTerm("Maldivas");
        Malawi.setTerm("Malaui");
        Mexico.setTerm("México");
        Malaysia.setTerm("Malasia");
        Mozambique.setTerm("Mozambique");
        Namibia.setTerm("Namibia");
        NewCaledonia.setTerm("Nueva Caledonia");
        Niger.setTerm("Níger");
        NorfolkIsland.setTerm("Norfolk");
        Nigeria.setTerm("Nigeria");
        Nicaragua.setTerm("Nicaragua");
        Netherlands.setTerm("Países Bajos");
        Norway.setTerm("Noruega");
        Nepal.setTerm("Nepal");
        Nauru.setTerm("Nauru");
        Niue.setTerm("Niue");
        NewZealand.setTerm("Nueva Zelanda");
        Oman.setTerm("Omán");
        Panama.setTerm("Panamá");
        Peru.setTerm("Perú");
        FrenchPolynesia.setTerm("Polinesia Francesa");
        PapuaNewGuinea.setTerm("Papúa Nueva Guinea");
        Philippines.setTerm("Filipinas");
        Pakistan.setTerm("Pakistán");
        Poland.setTerm("Polonia");
        SaintPierreAndMiquelon.setTerm("San Pedro y Miquelón");
        Pitcairn.setTerm("Islas Pitcairn");
        PuertoRico.setTerm("Puerto Rico");
        PalestineStateOf.setTerm("Estado de Palestina");
        Portugal.setTerm("Portugal");
        Palau.setTerm("Palaos");
        Paraguay.setTerm("Paraguay");
        Qatar.setTerm("Catar");
        Reunion.setTerm("Reunión");
        Romania.setTerm("Rumania");
        Serbia.setTerm("Serbia");
        RussianFederation.setTerm("Rusia");
        Rwanda.setTerm("Ruanda");
        SaudiArabia.setTerm("Arabia Saudita");
        SolomonIslands.setTerm("Islas Salomón");
        Seychelles.setTerm("Seychelles");
        Sudan.setTerm("Sudán");
        Sweden.setTerm("Suecia");
        Singapore.setTerm("Singapur");
        Slovenia.setTerm("Eslovenia");
        SvalbardAndJanMayen.setTerm("Svalbard y Jan Mayen");
        Slovakia.setTerm("Eslovaquia");
        SierraLeone.setTerm("Sierra Leona");
        SanMarino.setTerm("San Marino");
        Senegal.setTerm("Senegal");
        Somalia.setTerm("Somalia");
        Suriname.setTerm("Surinam");
        SouthSudan.setTerm("Sudán del Sur");
        SaoTomeAndPrincipe.setTerm("Santo Tomé y Príncipe");
        ElSalvador.setTerm("El Salvador");
        SyrianArabRepublic.setTerm("Siria");
        Swaziland.setTerm("Suazilandia");
        TurksAndCaicosIslands.setTerm("Islas Turcas y Caicos");
        Chad.setTerm("Chad");
        Togo.setTerm("Togo");
        Thailand.setTerm("Tailandia");
        Tajikistan.setTerm("Tayikistán");
        Tokelau.setTerm("Tokelau");
        TimorLeste.setTerm("Timor Oriental");
        Turkmenistan.setTerm("Turkmenistán");
        Tunisia.setTerm("Túnez");
        Tonga.setTerm("Tonga");
        Turkey.setTerm("Turquía");
        TrinidadAndTobago.setTerm("Trinidad y Tobago");
        Tuvalu.setTerm("Tuvalu");
        Taiwan.setTerm("Taiwán");
        Tanzania.setTerm("Tanzania");
        Ukraine.setTerm("Ucrania");
        Uganda.setTerm("Uganda");
        UnitedStates.setTerm("Estados Unidos");
        Uruguay.setTerm("Uruguay");
        Uzbekistan.setTerm("Uzbekistán");
        HolySee.setTerm("Ciudad del Vaticano");
        Venezuela.setTerm("Venezuela");
        VietNam.setTerm("Vietnam");
        Vanuatu.setTerm("Vanuatu");
        WallisAndFutuna.setTerm("Wallis y Futuna");
        Samoa.setTerm("Samoa");
        Yemen.setTerm("Yemen");
        Mayotte.setTerm("Mayotte");
        SouthAfrica.setTerm("Sudáfrica");
        Zambia.setTerm("Zambia");
        Zimbabwe.setTerm("Zimbabue");

        // The not-specified country entry reuses NOTSPECIFIED in the same way as NS_GENDER. It is
        // therefore updated last, well after that field has been given its Spanish text.
        NS_COUNTRY.setTerm(NOTSPECIFIED);
    }
}
