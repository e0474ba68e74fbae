/*
 * Supplies the Portuguese user-interface text by subclassing Strings and filling its members from
 * an instance initializer rather than a constructor. Java runs that initializer each time a
 * StringsPT is created, right after the Strings constructor returns, so every value written here
 * replaces what the superclass left in the same member. It first assigns plain string members,
 * then builds Gender objects, and finally passes a Portuguese locale to Country and a Portuguese
 * term to each country member. The steps depend on this order, because later statements read
 * NOTSPECIFIED, which the first block must already have assigned.
 */
package de.norsalin.neoreader;

import java.util.Locale;

/**
 * Declares no fields or methods of its own, and there are no static imports. So the string, gender
 * and country names used below can only resolve to members inherited through Strings. A new key
 * therefore has to exist there before it can be assigned here, or compilation fails.
 */
public class StringsPT extends Strings {
    {
        {
            // The inner braces form a nested block inside the initializer that only groups
            // statements; every name in it is a field, so the block's end does not limit where the
            // values are visible. Most literals contain accented letters, so the compiler must
            // read this source in the encoding it was saved in, or that text arrives garbled.
            ABOUT         = "Sobre";
            ACTION        = "Acao";
            AUTOFOCUS     = "Autofoco";
            AGE           = "Idade";
            BACK          = "Voltar";
            BARCODE       = "Código de barras";
            CANCEL        = "Cancelar";
            CHANGE        = "Mudança";
            CLICK         = "Ler Código";
            CLOSE_AFTER_ACTION = "Fechar depois de ação";
            // CODECOLON and KEYWORDCOLON further down hold identical text but are separate fields,
            // so editing one label leaves the other unchanged.
            CODECOLON     = "Código:";
            CONTINUE      = "Continuar";
            COUNTRY       = "País";
            DECODING      = "Decodificação";
            DELETE        = "Excluir";
            DELETEALL     = "Excluir Todos";
            ENTERCODE     = "Digitar manualmente";
            ENTERCODECOLON= "Digitar manualmente:";
            ENTERNAMECOLON= "Inserir nome:";
            EXCHANGE      = "Cambiar";
            EXIT          = "Sair";
            EXPORT        = "Exportação";
            EXTRAS        = "Extras";
            GENDER        = "Gênero";
            GO            = "Enviar!";
            HELP          = "Ajuda";
            HISTORY       = "Histórico";
            IMPORT        = "Importação";
            INVITE        = "Convidar";
            // The download address is written into this literal, and the share texts further down
            // repeat it in their own literals, so changing the address means editing each of those
            // strings.
            INVITE_TEXT   = "Baixe Códigos Neo agora! http://reader-app.example";
            JUSTSTORE     = "Apenas armazenar";
            KEYWORDCOLON  = "Código:";
            LANGUAGE      = "Idioma";
            LEGALINFO     = "Informação legal";
            MENU          = "Menu";
            // The concatenated literal pieces are folded at compile time into one constant string,
            // and each \n produces a line break. The single %s after "Version" is a format
            // placeholder. If the text goes through String.format, at least one argument must be
            // passed or MissingFormatArgumentException is thrown, and any literal percent sign
            // added later must be written as %%.
            MSG_ABOUT = "Códigos Neo®\n" +
                    "Version %s\n" +
                    "Copyright (c) 2014 Example Corp.\n" +
                    "Protegido por una ou mais das seguintes patentes: US5,933,829, US5,978,773, US6,108,656, " +
                    "US6,199,048, US6,542,933, US6,865,608, US6,993,573, US7,383,209, US7,430,588, " +
                    "US7,765,126, US8,131,597, US8,189,466 e EP832453.\n" +
                    "Outras patentes pendentes nos EUA e em outros países.";
            MSG_CANNOT_INIT_CAMERA = "A câmera já está sendo utilizada. Feche outro aplicativo para usar NeoReader";
            MSG_ENTER_CODE_DIRECTLY = "Inserir palavra-chave diretamente";
            MSG_ERROR               = "Aconteció un erro. Tentar outra vez.";
            MSG_ERROR_CAMERA_NO_MORE_IMAGES = "Camera delivered no more images to the barcode decoders. Please restart NeoReader.";
            MSG_ERROR_CAMERA_TAKE_SNAPSHOT  = "Erro de câmera";
            MSG_GO_BACK_AND_TRY_AGAIN = "Tente novamente";
            // The help text quotes the option "Ler Código" by its wording, which is the same text
            // assigned to CLICK above; changing CLICK does not update this sentence.
            MSG_HELP                  = "Para a leitura correta do código, posicione o código de forma que ocupe a maior parte da tela da câmera do Códigos Neo. Em seguida selecione a opção Ler Código. Após a leitura o Códigos Neo direcionará para o conteúdo associado ao código.";
            MSG_HOME = "Selecione Digitar Código no menu inferior, e utilize as teclas numéricas para introduzir o código manualmente.";
            // The trailing ellipsis is a single non-ASCII character rather than three dots, so it
            // also depends on the source being read in the right encoding.
            MSG_INIT_CAMERA         = "Iniciando câmera …";
            MSG_INVALID_AGE         = "Idade inválida.";
            MSG_INVALID_CODE        = "Código inválido.";
            MSG_NO_CODE             = "Não foi possível ler o código. Tente novamente.";
            MSG_QUESTION_CONFIRM    = "Tem certeza?";
            MSG_REDIRECT_EXIT       = "Permita que o Códigos Neo inicie o navegador.";
            MSG_SNAPSHOT_DENIED     = "Acesso à câmera negado. Reiniciar o Códigos Neo.";
            // The quotes around "Idioma" are escaped as \" so that the literal stays one string;
            // the quoted word matches the text assigned to LANGUAGE.
            MSG_WELCOME_FIRST = "O Códigos Neo pode permitir uma experiência com Internet móvel ainda mais personalizada " +
                    "de acordo com suas preferências, que podem ser selecionadas na próxima página. " +
                    "Com exceção do \"Idioma\", todas as informações solicitadas são opcionais. " +
                    "O Códigos Neo não transmite nem armazena informações que possam ser usadas para identificá-lo pessoalmente.";
            NO                            = "Não";
            NONE = "Nenhum";
            NOTAVAILABLE = "não disponível";
            // NS_GENDER and NS_COUNTRY read this value after the block. If this assignment moved
            // below them, those objects would receive whatever NOTSPECIFIED held before, which is
            // the value Strings left in it.
            NOTSPECIFIED = "Não especificado";
            OFF                           = "Desativado";
            OK                            = "OK";
            ON                            = "Ativado";
            OR                            = "ou";
            PERIOD = "intervalo";
            PERSONAL = "Minhas Informações";
            PLEASEWAIT = "Espere por favor";
            POWERINGUP = "Iniciando";
            PREFERENCES                   = "Preferências";
            PROMPT_BEFORE_ACTION = "Pronto antes de ação";
            PROTECT = "Proteger";
            RENAME = "Renomear";
            SCAN                          = "Leitura";
            SELECT = "Selecionar";
            SETTINGS                      = "Configurações";
            SHARE = "Distribuir";
            SIZE_OF_HISTORY               = "Tamanho do histórico";
            SOUND = "Som";
            UNDERCONSTRUCTION = "Ainda em construção";
            UNPROTECT = "Desproteger";
            USERPROFILE                   = "Perfil de Usuário";
            WELCOME                       = "Introdução";
            YES                           = "Sim";
            PHONENUMBER = "Número";
            MESSAGE = "Mensagem";
            TO = "Para";
            SUBJECT = "Assunto";

            OPEN = "Abrir";
            OPEN_IN_BROWSER = "Abra em Navegador";
            MORE = "Mais";
            CREATE_CONTACT = "Crie Contacto";
            SEND_EMAIL = "Envie E-Mail";
            EMAIL = "E-Mail";
            INITIATE_CALL = "Inicie Chamada";
            SEND_SMS = "Envie SMS";
            HOMEPAGE = "Home page";
            ADD_TO_CONTACT = "Adic. a contato";
            MSG_WIFI_NOT_ENABLED = "Wi-Fi não pôde ser ativado.";
            MSG_WIFI_TIME_OUT = "Time out.";
            MSG_WIFI_NO_PASSWORD = "Nenhuma senha fornecida.";
            WIFI = "Wi-Fi";
            CONNECT = "Ligar";
            SSID = "Rede";
            ENCRYPTION = "Segurança";
            PASSWORD = "Palavra-passe";

            ADDRESS = "Endereço postal";
            BIRTHDAY = "Aniversário";
            FAXNUMBER = "Número de fax";
            JOBTITLE = "Trabalho";
            NAME = "Nome";
            NICKNAME = "Apelido";
            NOTE = "Nota";
            ORGANIZATION = "Organização";
            MOBILEPHONENUMBER = "Número de telemóvel";
            HOME = "privado";
            WORK = "profissional";

            BUSINESSCARD = "Cartão de visita";
            LOCATION = "Use a minha localização";
            LOCATIONSERVICES = "Android serviços localização";

            CONNECTWITHUS = "Conecte-se a nós";
            // Unlike the other share texts, this one is split by embedded \n line breaks, and its
            // %s stands on a line of its own. That placeholder is the only format specifier, so a
            // formatting call must pass one argument, such as the scanned content, for it.
            SHARECODE_FACEBOOK = "Veja o que eu acabei de escanear com o Codigos Neo:\n" +
                    "%s\n" +
                    "\n" +
                    "Para começar a escanear códigos de barras com o seu celular, " +
                    "acesse http://www.reader-app.example ou baixe o Codigos Neo da sua loja de aplicativos.";
            // This keeps the same single %s placeholder as the Facebook text but separates the
            // parts with spaces instead of line breaks, so the result is one line.
            SHARECODE_GENERIC_TEXT = "Veja o que eu acabei de escanear com o Codigos Neo! " +
                    "%s " +
                    "Obtenha o Codigos Neo para o seu telefone em http://www.reader-app.example.";
            SHARECODE_VIA_EMAIL_SUBJECT = "Veja o que eu acabei de escanear com o Codigos Neo";
            // The @ handle and the #Android tag are plain characters to String.format; only a %
            // sign would need escaping here as %%.
            SHARECODE_TWITTER = "Veja o que eu acabei de escanear com o @scanner_app_example! " +
                    "%s " +
                    "Obtenha o Codigos Neo para o seu telefone em www.reader-app.example. #Android";
            SHARENEOREADER = "Compartilhe o Codigos Neo";
            // The generic, e-mail and SMS variants below carry identical text but are distinct
            // fields, so each can be reworded separately. The Twitter variant is shorter and drops
            // the URL scheme.
            SHARENEOREADER_GENERIC_TEXT = "Precisa de um escâner de código QR? Eu uso o Codigos Neo e gosto muito. " +
                    "Você pode baixá-lo em seu telefone em http://www.reader-app.example.";
            SHARENEOREADER_VIA_EMAIL_TEXT = "Precisa de um escâner de código QR? Eu uso o Codigos Neo e gosto muito. " +
                    "Você pode baixá-lo em seu telefone em http://www.reader-app.example.";
            SHARENEOREADER_VIA_EMAIL_SUBJECT = "Informações sobre o Codigos Neo";
            SHARENEOREADER_VIA_SMS_TEXT = "Precisa de um escâner de código QR? Eu uso o Codigos Neo e gosto muito. " +
                    "Você pode baixá-lo em seu telefone em http://www.reader-app.example.";
            SHARENEOREADER_VIA_TWITTER_TEXT = "Precisa de um escâner de código QR? Eu uso o Codigos Neo. " +
                    "Você pode baixá-lo em seu telefone em www.reader-app.example. #Android";
            LIKEUS = "Curta-nós no Facebook";
            FOLLOW_US_TWITTER = "Siga-nos no Twitter";
            FEEDBACK = "Suporte / Feedback";
            FEEDBACKTEXT = "Enter your feedback here.";
            RATENEOREADER = "Avaliar o Codigos Neo";
            APPIRATER = "Se você gosta de usar o Codigos Neo, que tal avaliá-lo? Não levará mais de um minuto. Agradecemos o seu apoio!";
            REMINDMELATER = "Mais tarde";
            LOGOUT = "Logoff";

            DECODE_FROM_GALLERY = "Ler a partir do Álbum";
            SELECT_IMAGE        = "Selecionar imagem";
            MSG_ANALYZING_IMAGE = "A imagem está a ser analisada";
            MSG_IMAGE_NOT_SUPPORTED = "Tipo de imagem não suportado";
            NEOSPHERE = "QodeScan";
            MSG_ENTER_CODE_HINT = "Número do seu código de barras.";
            MSG_NOT_SUPPORTED = "Não suportado";

            EMAIL_US = "Envie-nos um e-mail";
            GENERAL = "Geral";
            FOLLOW_US_LINKEDIN = "Siga-nos no LinkedIn";
            GET_OUR_SDK = "Obtenha o nosso SDK";
            CREATE_QR_CODES = "Crie Códigos QR grátis";
            VISIT_OUR_SITE = "Visite o nosso site";

            CAMERA = "Câmara";
            BACK_CAM = "Câmara principal";
            FRONT_CAM = "2ª câmara";
        }
        // Each StringsPT instance builds new Gender objects, each pairing a Portuguese label with
        // an abbreviation constant from Gender.Abbreviation. The first two labels are literals
        // written here, not fields from the block above.
        FEMALE                      = new Gender("Feminino", Gender.Abbreviation.F);
        MALE                        = new Gender("Masculino", Gender.Abbreviation.M);
        // The label is the current value of NOTSPECIFIED, read when this constructor runs, so this
        // statement must stay after the inner block that assigns it.
        NS_GENDER                   = new Gender(NOTSPECIFIED, Gender.Abbreviation.NS);

        // new Locale("pt") sets only the language code, with no country or variant, so the locale
        // is not tied to either Brazilian or European Portuguese. It is handed to Country before
        // any term is set below.
        Country.setLocale(new Locale("pt"));
        // Each country member is updated through setTerm on the object it already refers to, not
        // reassigned. Every member must therefore be non-null by the time this initializer runs,
        // or the call throws a NullPointerException and construction of StringsPT fails.
        Afghanistan.setTerm("Afeganistão");
        Albania.setTerm("Albânia");
        Algeria.setTerm("Argélia");
        AmericanSamoa.setTerm("Samoa Americana");
        Andorra.setTerm("Andorra");
        Angola.setTerm("Angola");
        Anguilla.setTerm("Anguilla");
        AntiguaAndBarbuda.setTerm("Antígua e Barbuda");
        Argentina.setTerm("Argentina");
        Armenia.setTerm("Armênia");
        Aruba.setTerm("Aruba");
        Australia.setTerm("Austrália");
        Austria.setTerm("Áustria");
        // The calls follow the member names (for example, AlandIslands comes after Austria), not
        // Portuguese alphabetical order. Inverted forms such as "Åland, Ilhas" are passed through
        // as complete term strings.
        AlandIslands.setTerm("Åland, Ilhas");
        Azerbaijan.setTerm("Azerbaijão");
        Bahamas.setTerm("Bahamas");
        Bahrain.setTerm("Bahrain");
        Bangladesh.setTerm("Bangladesh");
        Barbados.setTerm("Barbados");
        Belarus.setTerm("Bielorrússia");
        Belgium.setTerm("Bélgica");
        Belize.setTerm("Belize");
        Benin.setTerm("Benim");
        Bermuda.setTerm("Bermudas");
        Bhutan.setTerm("Butão");
        Bolivia.setTerm("Bolívia");
        BosniaAndHerzegovina.setTerm("Bósnia e Herzegovina");
        Botswana.setTerm("Botswana");
        BouvetIsland.setTerm("Bouvet, Ilha");
        Brazil.setTerm("Brasil");
        BruneiDarussalam.setTerm("Brunei");
        Bulgaria.setTerm("Bulgária");
        BurkinaFaso.setTerm("Burkina Faso");
        Burundi.setTerm("Burundi");
        Cambodia.setTerm("Cambodja");
        Cameroon.setTerm("Camarões");
        Canada.setTerm("Canadá");
        CapeVerde.setTerm("Cabo Verde");
        CaymanIslands.setTerm("Cayman, Ilhas");
        // Multi-word names are given in the inverted "name, type" form here, as in
        // "Centro-Africana, República", and the full string is the term.
        CentralAfricanRepublic.setTerm("Centro-Africana, República");
        Chad.setTerm("Chade");
        Chile.setTerm("Chile");
        China.setTerm("China");
        ChristmasIsland.setTerm("Christmas, Ilha");
        CocosIslands.setTerm("Cocos, Ilhas");
        Colombia.setTerm("Colômbia");
        Comoros.setTerm("Comores");
        Congo.setTerm("Congo");
        CongoDR.setTerm("Congo, RD");
        CookIslands.setTerm("Cook, Ilhas");
        CostaRica.setTerm("Costa Rica");
        CoteDIvoire.setTerm("Costa do Marfim");
        Croatia.setTerm("Croácia");
        Cuba.setTerm("Cuba");
        Cyprus.setTerm("Chipre");
        CzechRepublic.setTerm("Checa, República");
        Denmark.setTerm("Dinamarca");
        Djibouti.setTerm("Djibouti");
        Dominica.setTerm("Dominica");
        DominicanRepublic.setTerm("Dominicana, República");
        Ecuador.setTerm("Equador");
        Egypt.setTerm("Egito");
        ElSalvador.setTerm("El Salvador");
        EquatorialGuinea.setTerm("Guiné Equatorial");
        Eritrea.setTerm("Eritreia");
        Estonia.setTerm("Estónia");
        Ethiopia.setTerm("Etiópia");
        FalklandIslands.setTerm("Malvinas, Ilhas");
        FaroeIslands.setTerm("Feroé, Ilhas");
        Fiji.setTerm("Fiji");
        Finland.setTerm("Finlândia");
        France.setTerm("França");
        FrenchGuiana.setTerm("Guiana Francesa");
        FrenchPolynesia.setTerm("Polinésia Francesa");
        Gabon.setTerm("Gabão");
        Gambia.setTerm("Gâmbia");
        Georgia.setTerm("Geórgia");
        Germany.setTerm("Alemanha");
        Ghana.setTerm("Gana");
        Gibraltar.setTerm("Gibraltar");
        Greece.setTerm("Grécia");
        Greenland.setTerm("Groenlândia");
        Grenada.setTerm("Grenada");
        Guadeloupe.setTerm("Guadalupe");
        Guam.setTerm("Guam");
        Guatemala.setTerm("Guatemala");
        Guernsey.setTerm("Guernsey");
        Guinea.setTerm("Guiné-Conacri");
        GuineaBissau.setTerm("Guiné-Bissau");
        Guyana.setTerm("Guiana");
        Haiti.setTerm("Haiti");
        HolySee.setTerm("Vaticano");
        Honduras.setTerm("Honduras");
        HongKong.setTerm("Hong Kong");
        Hungary.setTerm("Hungria");
        Iceland.setTerm("Islândia");
        India.setTerm("Índia");
        Indonesia.setTerm("Indonésia");
        Iran.setTerm("Irã");
        Iraq.setTerm("Iraque");
        Ireland.setTerm("Irlanda");
        IsleOfMan.setTerm("Man, Ilha de");
        Israel.setTerm("Israel");
        Italy.setTerm("Itália");
        Jamaica.setTerm("Jamaica");
        Japan.setTerm("Japão");
        Jersey.setTerm("Jersey");
        Jordan.setTerm("Jordânia");
        Kazakhstan.setTerm("Cazaquistão");
        Kenya.setTerm("Quênia");
        Kiribati.setTerm("Kiribati");
        KoreaRepublicOf.setTerm("Coréia do Sul");
        Kuwait.setTerm("Kuwait");
        Kyrgyzstan.setTerm("Quirguistão");
        Laos.setTerm("Laos");
        Latvia.setTerm("Letônia");
        Lebanon.setTerm("Líbano");
        Lesotho.setTerm("Lesoto");
        Liberia.setTerm("Libéria");
        Libya.setTerm("Líbia");
        Liechtenstein.setTerm("Liechtenstein");
        Lithuania.setTerm("Lituânia");
        Luxembourg.setTerm("Luxemburgo");
        Macao.setTerm("Macau");
        Macedonia.setTerm("Macedônia, República da");
        Madagascar.setTerm("Madagáscar");
        Malawi.setTerm("Malawi");
        Malaysia.setTerm("Malásia");
        Maldives.setTerm("Maldivas");
        Mali.setTerm("Mali");
        Malta.setTerm("Malta");
        MarshallIslands.setTerm("Marshall, Ilhas");
        Martinique.setTerm("Martinica");
        Mauritania.setTerm("Mauritânia");
        Mauritius.setTerm("Maurícia");
        Mayotte.setTerm("Mayotte");
        Mexico.setTerm("México");
        Micronesia.setTerm("Micronésia");
        Moldova.setTerm("Moldávia");
        Monaco.setTerm("Mônaco");
        Mongolia.setTerm("Mongólia");
        Montenegro.setTerm("Montenegro");
        Montserrat.setTerm("Montserrat");
        Morocco.setTerm("Marrocos");
        Mozambique.setTerm("Moçambique");
        Myanmar.setTerm("Myanmar");
        Namibia.setTerm("Namíbia");
        Nauru.setTerm("Nauru");
        Nepal.setTerm("Nepal");
        Netherlands.setTerm("Países Baixos");
        NewCaledonia.setTerm("Nova Caledônia");
        NewZealand.setTerm("Nova Zelândia");
        Nicaragua.setTerm("Nicarágua");
        Niger.setTerm("Níger");
        Nigeria.setTerm("Nigéria");
        Niue.setTerm("Niue");
        NorfolkIsland.setTerm("Norfolk, Ilha");
        NorthernMarianaIslands.setTerm("Marianas Setentrionais");
        Norway.setTerm("Noruega");
        Oman.setTerm("Oman");
        Pakistan.setTerm("Paquistão");
        Palau.setTerm("Palau");
        PalestineStateOf.setTerm("Palestina");
        Panama.setTerm("Panamá");
        PapuaNewGuinea.setTerm("Papua-Nova Guiné");
        Paraguay.setTerm("Paraguai");
        Peru.setTerm("Peru");
        Philippines.setTerm("Filipinas");
        Pitcairn.setTerm("Pitcairn");
        Poland.setTerm("Polônia");
        Portugal.setTerm("Portugal");
        PuertoRico.setTerm("Porto Rico");
        Qatar.setTerm("Qatar");
        Reunion.setTerm("Reunião");
        Romania.setTerm("Romênia");
        RussianFederation.setTerm("Rússia");
        Rwanda.setTerm("Ruanda");
        SaintKittsAndNevis.setTerm("São Cristóvão e Névis");
        SaintLucia.setTerm("Santa Lúcia");
        SaintPierreAndMiquelon.setTerm("Saint Pierre et Miquelon");
        Samoa.setTerm("Samoa");
        SanMarino.setTerm("San Marino");
        SaoTomeAndPrincipe.setTerm("São Tomé e Príncipe");
        SaudiArabia.setTerm("Arábia Saudita");
        Senegal.setTerm("Senegal");
        Serbia.setTerm("Sérvia");
        Seychelles.setTerm("Seychelles");
        SierraLeone.setTerm("Serra Leoa");
        Singapore.setTerm("Singapura");
        Slovakia.setTerm("Eslováquia");
        Slovenia.setTerm("Eslovênia");
        SolomonIslands.setTerm("Salomão, Ilhas");
        Somalia.setTerm("Somália");
        SouthAfrica.setTerm("África do Sul");
        SouthSudan.setTerm("Sudão do Sul");
        Spain.setTerm("Espanha");
        SriLanka.setTerm("Sri Lanka");
        Sudan.setTerm("Sudão");
        Suriname.setTerm("Suriname");
        SvalbardAndJanMayen.setTerm("Svalbard e Jan Mayen");
        Swaziland.setTerm("Suazilândia");
        Sweden.setTerm("Suécia");
        Switzerland.setTerm("Suíça");
        SyrianArabRepublic.setTerm("Síria");
        Taiwan.setTerm("Taiwan");
        Tajikistan.setTerm("Tajiquistão");
        Tanzania.setTerm("Tanzânia");
        Thailand.setTerm("Tailândia");
        TimorLeste.setTerm("Timor-Leste");
        Togo.setTerm("Togo");
        Tokelau.setTerm("Toquelau");
        Tonga.setTerm("Tonga");
        TrinidadAndTobago.setTerm("Trindade e Tobago");
        TurksAndCaicosIslands.setTerm("Turks e Caicos");
        Tunisia.setTerm("Tunísia");
        Turkey.setTerm("Turquia");
        Turkmenistan.setTerm("Turquemenistão");
        Tuvalu.setTerm("Tuvalu");
        Uganda.setTerm("Uganda");
        Ukraine.setTerm("Ucrânia");
        UnitedArabEmirates.setTerm("Emirados Árabes Unidos");
        UnitedKingdom.setTerm("Reino Unido");
        UnitedStates.setTerm("Estados Unidos");
        Uruguay.setTerm("Uruguai");
        Uzbekistan.setTerm("Usbequistão");
        Vanuatu.setTerm("Vanuatu");
        Venezuela.setTerm("Venezuela");
        VietNam.setTerm("Vietnam");
        WallisAndFutuna.setTerm("Wallis e Futuna");
        WesternSahara.setTerm("Saara Ocidental");
        Yemen.setTerm("Iémen");
        Zambia.setTerm("Zâmbia");
        Zimbabwe.setTerm("Zimbabwe");
        // NS_COUNTRY receives NOTSPECIFIED, the same string used for the NS_GENDER label, so the
        // unspecified country and gender entries carry identical text. Like NS_GENDER, this call
        // depends on the inner block having already run.
        NS_COUNTRY.setTerm(NOTSPECIFIED);
    }
}
