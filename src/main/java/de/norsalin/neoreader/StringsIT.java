/*
 * Supplies the Italian user-interface text by overwriting, in one constructor, the string, gender
 * and country fields inherited from Strings. Plain labels and messages are assigned first, then
 * three Gender values are built, and finally the country entries get Italian names after the
 * country locale is switched to Italian. Order matters in two places: NOTSPECIFIED is set before
 * it is reused for the unspecified gender and country, and the locale call comes before every
 * setTerm call. Several messages carry %s slots or \n breaks for the code that shows them.
 */
package de.norsalin.neoreader;

import java.util.Locale;

/**
 * Declares no fields or methods of its own; everything it touches lives in Strings or on the
 * Gender and Country objects reached from there, so its whole effect comes from running the
 * constructor.
 */
public class StringsIT extends Strings {

	/**
	 * Runs as straight-line assignments with no branching; the superclass constructor runs first,
	 * so any defaults it sets are replaced here, and a field left out of this list keeps whatever
	 * value Strings gave it.
	 */
	public StringsIT() {
		ABOUT = "Info";
		ACTION = "Azione";
		AUTOFOCUS = "Autofocus";
		AGE = "Età";
		BACK = "Indietro";
		BARCODE = "Codice de barre";
		CANCEL = "Cancella";
		CHANGE = "Cambiamento";
		CLICK = "Clicca";
		// Uses a typographic apostrophe, while entries further down use the plain ' character;
		// both are ordinary characters inside a double-quoted Java literal and need no escaping.
		CLOSE_AFTER_ACTION = "Vicino dopo l’azione";
		// The COLON variants carry the trailing colon in the text itself, so a caller can print
		// them directly before a value without adding punctuation.
		CODECOLON = "Codice:";
		CONTINUE = "Continua";
		COUNTRY = "Paese";
		DECODING = "Decodifica";
		DELETE = "Elimina";
		DELETEALL = "Elimina Tutti";
		ENTERCODE = "Inserimento manuale";
		ENTERCODECOLON = "Inserimento manuale:";
		ENTERNAMECOLON = "Inserire nome:";
		EXCHANGE = "Cambiare";
		EXIT = "Esci";
		EXPORT = "Esportazione";
		EXTRAS = "Extras";
		GENDER = "Sesso";
		GO = "Vai!";
		HELP = "Guida";
		HISTORY = "Cronologia";
		IMPORT = "Importazione";
		INVITE = "Invitare";
		INVITE_TEXT = "Scarica il Códigos Neo ora! http://scanapp.example";
		JUSTSTORE = "Proprio negozio";
		KEYWORDCOLON = "Parola chiave:";
		LANGUAGE = "Lingua";
		LEGALINFO = "Informazioni legali";
		MENU = "Menu";
		// Concatenated from literals into one string; the %s after Version is a single format
		// slot, and each \n splits the text into separate lines. If the text is passed through
		// String.format, exactly one argument is consumed, and a literal percent sign added here
		// would have to be written as %%.
		MSG_ABOUT = "Códigos Neo®\nVersion %s\n" +
				"Copyright (c) 2014 Acme Labs Ltd.\n" + 
				"Protetto da uno o più dei seguenti: " + 
				"US5,933,829, US5,978,773, US6,108,656, US6,199,048, " + 
				"US6,542,933, US6,865,608, US6,993,573, US7,383,209, " + 
				"US7,430,588, US7,765,126, US8,131,597, US8,189,466 e EP832453.\n" + 
				"Altri brevetti USA e internazionali sono in attesa di registrazione.";
		// Plain apostrophes need no escaping in a Java literal; only double quotes and backslashes
		// do, as in the help text below.
		MSG_CANNOT_INIT_CAMERA = "Fotocamera già in uso. Chiudere l'altra applicazione per usare NeoReader";
		MSG_ENTER_CODE_DIRECTLY = "Inserire direttamente parola chiave";
		MSG_ERROR = "Nominazione degli errori. Prova ancora una volta.";
		MSG_ERROR_CAMERA_NO_MORE_IMAGES = "Camera delivered no more images to the barcode decoders. Please restart NeoReader.";
		MSG_ERROR_CAMERA_TAKE_SNAPSHOT = "Errore fotocamera";
		MSG_GO_BACK_AND_TRY_AGAIN = "Indietro & riprova.";
		// The button name Clicca is wrapped in \" escapes so the quotes appear in the text; it
		// matches the CLICK label set above, so changing one without the other makes the help name
		// a label the user does not see.
		MSG_HELP = "Con la fotocamera cliccare sullo smartcode per connettersi direttamente " +
				"alla pagina web corrispondente o agli altri contenuti collegati allo smartcode. " +
				"Posizionare lo smartcode in modo che occupi la maggior parte dello schermo, quindi " +
				"premere \"Clicca\", o premere sul joystick o sul tasto di selezione.";
		MSG_HOME = "Select Enter code from the bottom menu, and use the numeric keys to enter the code manually .";
		// Ends in a single ellipsis character rather than three separate dots.
		MSG_INIT_CAMERA = "Inizio fotocamera…";
		MSG_INVALID_AGE = "Eta non valido.";
		MSG_INVALID_CODE = "Codice a barre errato.";
		MSG_NO_CODE = "Nessun codice trovato. Riprova.";
		MSG_QUESTION_CONFIRM = "Proseguire?";
		MSG_REDIRECT_EXIT = "Permettere a Códigos Neo di lanciare il browser.";
		MSG_SNAPSHOT_DENIED = "Accesso fotocamera negato. Riavviare Códigos Neo.";
		// Built from five literal pieces; each of the first four ends with a space so words do not
		// run together when joined, and the quoted Lingua matches the LANGUAGE label assigned
		// above.
		MSG_WELCOME_FIRST =
				"Códigos Neo offre un'esperienza mobile web più personalizzata, basata " +
						"sulle preferenze selezionate nella pagina successiva. Ad " +
						"eccezione della \"Lingua\", tutte le altre informazioni richieste sono opzionali. " +
						"Códigos Neo non trasmette o memorizza informazioni utilizzabili per " +
						"identificare gli utenti.";
		NO = "No";
		NONE = "Nessuno";
		NOTAVAILABLE = "non disponibile";
		// Must be assigned before NS_GENDER is built and before NS_COUNTRY gets its term further
		// down, since both read this field's value at that moment.
		NOTSPECIFIED = "Non specificato";
		OFF = "Chiuso";
		OK = "OK";
		ON = "Su";
		OR = "o";
		PERIOD = "intervallo";
		PERSONAL = "Personale";
		PLEASEWAIT = "Attendere prego";
		POWERINGUP = "Accensione";
		PREFERENCES = "Preferenze";
		PROMPT_BEFORE_ACTION = "Prompt prima azione";
		PROTECT = "Protect";
		RENAME = "Rinomina";
		SCAN = "Esplorazione";
		SELECT = "Seleziona";
		SETTINGS = "Regolazioni";
		SHARE = "Distribuire";
		SIZE_OF_HISTORY = "Dimensioni della storia";
		SOUND = "Audio";
		UNDERCONSTRUCTION = "Ancora in costruzione";
		UNPROTECT = "Unrotect";
		USERPROFILE = "Profilo Utente";
		WELCOME = "Per iniziare";
		YES = "Sì";
		PHONENUMBER = "Numero";
		MESSAGE = "Messaggio";
		TO = "A";
		SUBJECT = "Soggetto";
		OPEN = "Apri";
		OPEN_IN_BROWSER = "Apri nel Browser";
		MORE = "Più";
		CREATE_CONTACT = "Creare il Contenuto";
		SEND_EMAIL = "Inviare l'E-Mail";
		EMAIL = "E-Mail";
		INITIATE_CALL = "Chiama";
		SEND_SMS = "Inviare SMS";
		HOMEPAGE = "Home page";
		ADD_TO_CONTACT = "Aggiungi a contatto";
		MSG_WIFI_NOT_ENABLED = "WiFi non poteva essere attivata.";
		MSG_WIFI_TIME_OUT = "Time out.";
		MSG_WIFI_NO_PASSWORD = "Nessuna password data.";
		WIFI = "Wi-Fi";
		CONNECT = "Connetti";
		SSID = "Rete";
		ENCRYPTION = "Protezione";
		PASSWORD = "Password";
		ADDRESS = "Indirizzo postale";
		BIRTHDAY = "Compleanno";
		FAXNUMBER = "Numero di fax";
		JOBTITLE = "Lavoro";
		NAME = "Nome";
		NICKNAME = "Nickname";
		NOTE = "Note";
		ORGANIZATION = "Organizzazione";
		MOBILEPHONENUMBER = "Numero di telefono cellulare";
		HOME = "casa";
		WORK = "trabajo";
		BUSINESSCARD = "Biglietto da visita";
		LOCATION = "Utilizza la mia località";
		LOCATIONSERVICES = "Android posizione servizi";
		CONNECTWITHUS = "Connettiti con noi";
		// Holds one %s slot followed by two \n, so the scanned content sits on its own line with a
		// blank line before the invitation; the three literals join cleanly because the second
		// ends with a space.
		SHARECODE_FACEBOOK = "Guarda cosa ho scansionato con Codigos Neo:\n%s\n\n" +
				"Per poter leggere codici a barre usando il cellulare, visita " +
				"http://www.scanapp.example o scarica Codigos Neo dal tuo negozio di app.";
		// One %s slot placed between the two sentences; a formatter fills it with a single
		// argument.
		SHARECODE_GENERIC_TEXT = "Guarda cosa ho scansionato con Codigos Neo! %s Scarica Codigos Neo per il tuo cellulare da http://www.scanapp.example.";
		SHARECODE_VIA_EMAIL_SUBJECT = "Guarda cosa ho scansionato con Codigos Neo";
		// Also one %s slot; the @ and # characters are plain text with no format meaning, unlike
		// %.
		SHARECODE_TWITTER = "Guarda cosa ho scansionato con @scanapphq! %s Scarica Codigos Neo per il tuo cellulare da www.scanapp.example. #Android";
		SHARENEOREADER = "Condividi Codigos Neo";
		// This text, the e-mail text and the SMS text are identical literals assigned to separate
		// fields, so editing one leaves the other two unchanged.
		SHARENEOREADER_GENERIC_TEXT = "Ti serve un lettore di codici QR? Io uso Codigos Neo e lo trovo ottimo. Puoi scaricarlo sul cellulare da http://www.scanapp.example.";
		SHARENEOREADER_VIA_EMAIL_TEXT = "Ti serve un lettore di codici QR? Io uso Codigos Neo e lo trovo ottimo. Puoi scaricarlo sul cellulare da http://www.scanapp.example.";
		SHARENEOREADER_VIA_EMAIL_SUBJECT = "Informazioni su Codigos Neo";
		SHARENEOREADER_VIA_SMS_TEXT = "Ti serve un lettore di codici QR? Io uso Codigos Neo e lo trovo ottimo. Puoi scaricarlo sul cellulare da http://www.scanapp.example.";
		SHARENEOREADER_VIA_TWITTER_TEXT = "Ti serve un lettore di codici QR? Io uso Codigos Neo. Puoi scaricarlo sul cellulare da http://www.scanapp.example. #Android";
		LIKEUS = "Seleziona \"Mi piace\" su Facebook";
		FOLLOW_US_TWITTER = "Seguici su Twitter";
		FEEDBACK = "Supporto / Feedback";
		FEEDBACKTEXT = "Enter your feedback here.";
		RATENEOREADER = "Valuta Codigos Neo";
		APPIRATER = "Se trovi utile Codigos Neo, perchè non spendere qualche momento per dare una valutazione? Non richiederà più di un minuto. Grazie per il supporto!";
		REMINDMELATER = "Ricordamelo più tardi";
		LOGOUT = "Logout";
		DECODE_FROM_GALLERY = "Esegui scansione da album";
		SELECT_IMAGE = "Seleziona immagine";
		MSG_ANALYZING_IMAGE = "Analisi dell'immagine in corso";
		MSG_IMAGE_NOT_SUPPORTED = "Tipo di immagine non supportato";
		NEOSPHERE = "QodeScan";
		MSG_ENTER_CODE_HINT = "Numero del vostro codice a barre.";
		MSG_NOT_SUPPORTED = "Non supportato";
		EMAIL_US = "Inviaci un'e-mail";
		GENERAL = "Generale";
		FOLLOW_US_LINKEDIN = "Seguici su LinkedIn";
		GET_OUR_SDK = "Compra il nostro SDK";
		CREATE_QR_CODES = "Crea gratuitamente QR Codes";
		VISIT_OUR_SITE = "Visita il nostro sito";
		CAMERA = "Telecamera";
		BACK_CAM = "Telecamera principale";
		FRONT_CAM = "Seconda telecamera";

		// Each Gender pairs the shown Italian text with an Abbreviation constant from Gender; only
		// the text argument is language-specific here.
		FEMALE = new Gender("Femmina", Gender.Abbreviation.F);
		MALE = new Gender("Maschio", Gender.Abbreviation.M);
		// Reuses NOTSPECIFIED instead of a new literal, so the unspecified gender shows Non
		// specificato; if this line ran before that field was assigned, it would pick up whatever
		// Strings had stored there instead.
		NS_GENDER = new Gender(NOTSPECIFIED, Gender.Abbreviation.NS);

		// Called through the Country type rather than on one entry, so it changes state shared by
		// all countries, and it runs before every setTerm call below; the names that follow are
		// written in Italian to match the locale set here.
		Country.setLocale(Locale.ITALIAN);
		// Entries are updated through setTerm on the existing objects rather than by assigning new
		// ones, so the references held in Strings stay the same; names that match the English
		// form, such as Andorra, are still set explicitly.
		Andorra.setTerm("Andorra");
		UnitedArabEmirates.setTerm("Emirati Arabi Uniti");
		Afghanistan.setTerm("Afghanistan");
		AntiguaAndBarbuda.setTerm("Antigua e Barbuda");
		Anguilla.setTerm("Anguilla");
		Albania.setTerm("Albania");
		Armenia.setTerm("Armenia");
		Angola.setTerm("Angola");
		Argentina.setTerm("Argentina");
		AmericanSamoa.setTerm("Samoa Americane");
		Austria.setTerm("Austria");
		Australia.setTerm("Australia");
		Aruba.setTerm("Aruba");
		// Letters such as Å, Ø and é are written directly in the literal, so the source must be
		// compiled with the same encoding the file is saved in or these names come out garbled.
		AlandIslands.setTerm("Isole Åland");
		Azerbaijan.setTerm("Azerbaigian");
		BosniaAndHerzegovina.setTerm("Bosnia ed Erzegovina");
		Barbados.setTerm("Barbados");
		Bangladesh.setTerm("Bangladesh");
		Belgium.setTerm("Belgio");
		BurkinaFaso.setTerm("Burkina Faso");
		Bulgaria.setTerm("Bulgaria");
		Bahrain.setTerm("Bahrain");
		Burundi.setTerm("Burundi");
		Benin.setTerm("Benin");
		Bermuda.setTerm("Bermuda");
		BruneiDarussalam.setTerm("Brunei");
		Bolivia.setTerm("Bolivia");
		Brazil.setTerm("Brasile");
		Bahamas.setTerm("Bahamas");
		Bhutan.setTerm("Bhutan");
		BouvetIsland.setTerm("Isola Bouvet");
		Botswana.setTerm("Botswana");
		Belarus.setTerm("Bielorussia");
		Belize.setTerm("Belize");
		Canada.setTerm("Canada");
		CocosIslands.setTerm("Isole Cocos e Keeling");
		CongoDR.setTerm("Congo, RD");
		CentralAfricanRepublic.setTerm("Repubblica Centrafricana");
		Congo.setTerm("Congo");
		Switzerland.setTerm("Svizzera");
		CoteDIvoire.setTerm("Costa d'Avorio");
		CookIslands.setTerm("Isole Cook");
		Chile.setTerm("Cile");
		Cameroon.setTerm("Camerun");
		China.setTerm("Cina");
		Colombia.setTerm("Colombia");
		CostaRica.setTerm("Costa Rica");
		Cuba.setTerm("Cuba");
		CapeVerde.setTerm("Capo Verde");
		ChristmasIsland.setTerm("Isola del Natale");
		Cyprus.setTerm("Cipro");
		CzechRepublic.setTerm("Repubblica Ceca");
		Germany.setTerm("Germania");
		Djibouti.setTerm("Gibuti");
		Denmark.setTerm("Danimarca");
		Dominica.setTerm("Dominica");
		DominicanRepublic.setTerm("Repubblica Dominicana");
		Algeria.setTerm("Algeria");
		Ecuador.setTerm("Ecuador");
		Estonia.setTerm("Estonia");
		Egypt.setTerm("Egitto");
		WesternSahara.setTerm("Sahara Occidentale");
		Eritrea.setTerm("Eritrea");
		Spain.setTerm("Spagna");
		Ethiopia.setTerm("Etiopia");
		Finland.setTerm("Finlandia");
		Fiji.setTerm("Figi");
		FalklandIslands.setTerm("Isole Falkland");
		Micronesia.setTerm("Micronesia");
		FaroeIslands.setTerm("Isole Fær Øer");
		France.setTerm("Francia");
		Gabon.setTerm("Gabon");
		UnitedKingdom.setTerm("Regno Unito");
		Grenada.setTerm("Grenada");
		Georgia.setTerm("Georgia");
		FrenchGuiana.setTerm("Guyana Francese");
		Guernsey.setTerm("Guernsey");
		Ghana.setTerm("Ghana");
		Gibraltar.setTerm("Gibilterra");
		Greenland.setTerm("Groenlandia");
		Gambia.setTerm("Gambia");
		Guinea.setTerm("Guinea");
		Guadeloupe.setTerm("Guadalupa");
		EquatorialGuinea.setTerm("Guinea Equatoriale");
		Greece.setTerm("Grecia");
		Guatemala.setTerm("Guatemala");
		Guam.setTerm("Guam");
		GuineaBissau.setTerm("Guinea-Bissau");
		Guyana.setTerm("Guyana");
		HongKong.setTerm("Hong Kong");
		Honduras.setTerm("Honduras");
		Croatia.setTerm("Croazia");
		Haiti.setTerm("Haiti");
		Hungary.setTerm("Ungheria");
		Indonesia.setTerm("Indonesia");
		Ireland.setTerm("Irlanda");
		Israel.setTerm("Israele");
		IsleOfMan.setTerm("Isola di Man");
		India.setTerm("India");
		Iraq.setTerm("Iraq");
		Iran.setTerm("Iran");
		Iceland.setTerm("Islanda");
		Italy.setTerm("Italia");
		Jersey.setTerm("Jersey");
		Jamaica.setTerm("Giamaica");
		Jordan.setTerm("Giordania");
		Japan.setTerm("Giappone");
		Kenya.setTerm("Kenya");
		Kyrgyzstan.setTerm("Kirghizistan");
		Cambodia.setTerm("Cambogia");
		Kiribati.setTerm("Kiribati");
		Comoros.setTerm("Comore");
		SaintKittsAndNevis.setTerm("Saint Kitts e Nevis");
		KoreaRepublicOf.setTerm("Corea del Sud");
		Kuwait.setTerm("Kuwait");
		CaymanIslands.setTerm("Isole Cayman");
		Kazakhstan.setTerm("Kazakistan");
		Laos.setTerm("Laos");
		Lebanon.setTerm("Libano");
		SaintLucia.setTerm("Santa Lucia");
		Liechtenstein.setTerm("Liechtenstein");
		SriLanka.setTerm("Sri Lanka");
		Liberia.setTerm("Liberia");
		Lesotho.setTerm("Lesotho");
		Lithuania.setTerm("Lituania");
		Luxembourg.setTerm("Lussemburgo");
		Latvia.setTerm("Lettonia");
		Libya.setTerm("Libia");
		Morocco.setTerm("Marocco");
		Monaco.setTerm("Monaco");
		Moldova.setTerm("Moldavia");
		Montenegro.setTerm("Montenegro");
		Madagascar.setTerm("Madagascar");
		MarshallIslands.setTerm("Isole Marshall");
		Macedonia.setTerm("Macedonia");
		Mali.setTerm("Mali");
		Myanmar.setTerm("Birmania");
		Mongolia.setTerm("Mongolia");
		Macao.setTerm("Macao");
		NorthernMarianaIslands.setTerm("Isole Marianne Settentrionali");
		Martinique.setTerm("Martinica");
		Mauritania.setTerm("Mauritania");
		Montserrat.setTerm("Montserrat");
		Malta.setTerm("Malta");
		Mauritius.setTerm("Mauritius");
		Maldives.setTerm("Maldive");
		Malawi.setTerm("Malawi");
		Mexico.setTerm("Messico");
		Malaysia.setTerm("Malesia");
		Mozambique.setTerm("Mozambico");
		Namibia.setTerm("Namibia");
		NewCaledonia.setTerm("Nuova Caledonia");
		Niger.setTerm("Niger");
		NorfolkIsland.setTerm("Isola Norfolk");
		Nigeria.setTerm("Nigeria");
		Nicaragua.setTerm("Nicaragua");
		Netherlands.setTerm("Olanda");
		Norway.setTerm("Norvegia");
		Nepal.setTerm("Nepal");
		Nauru.setTerm("Nauru");
		Niue.setTerm("Niue");
		NewZealand.setTerm("Nuova Zelanda");
		Oman.setTerm("Oman");
		Panama.setTerm("Panamá");
		Peru.setTerm("Perù");
		FrenchPolynesia.setTerm("Polinesia Francese");
		PapuaNewGuinea.setTerm("Papua Nuova Guinea");
		Philippines.setTerm("Filippine");
		Pakistan.setTerm("Pakistan");
		Poland.setTerm("Polonia");
		SaintPierreAndMiquelon.setTerm("Saint Pierre e Miquelon");
		Pitcairn.setTerm("Isole Pitcairn");
		PuertoRico.setTerm("Porto Rico");
		PalestineStateOf.setTerm("Stato di Palestina");
		Portugal.setTerm("Portogallo");
		Palau.setTerm("Palau");
		Paraguay.setTerm("Paraguay");
		Qatar.setTerm("Qatar");
		Reunion.setTerm("Réunion");
		Romania.setTerm("Romania");
		Serbia.setTerm("Serbia");
		RussianFederation.setTerm("Russia");
		Rwanda.setTerm("Ruanda");
		SaudiArabia.setTerm("Arabia Saudita");
		SolomonIslands.setTerm("Isole Salomone");
		Seychelles.setTerm("Seychelles");
		Sudan.setTerm("Sudan");
		Sweden.setTerm("Svezia");
		Singapore.setTerm("Singapore");
		Slovenia.setTerm("Slovenia");
		SvalbardAndJanMayen.setTerm("Svalbard e Jan Mayen");
		Slovakia.setTerm("Slovacchia");
		SierraLeone.setTerm("Sierra Leone");
		SanMarino.setTerm("San Marino");
		Senegal.setTerm("Senegal");
		Somalia.setTerm("Somalia");
		Suriname.setTerm("Suriname");
		SouthSudan.setTerm("Sudan del Sud");
		SaoTomeAndPrincipe.setTerm("São Tomé e Príncipe");
		ElSalvador.setTerm("El Salvador");
		SyrianArabRepublic.setTerm("Siria");
		Swaziland.setTerm("Swaziland");
		TurksAndCaicosIslands.setTerm("Isole Turks e Caicos");
		Chad.setTerm("Ciad");
		Togo.setTerm("Togo");
		Thailand.setTerm("Thailandia");
		Tajikistan.setTerm("Tagikistan");
		Tokelau.setTerm("Tokelau");
		TimorLeste.setTerm("Timor Est");
		Turkmenistan.setTerm("Turkmenistan");
		Tunisia.setTerm("Tunisia");
		Tonga.setTerm("Tonga");
		Turkey.setTerm("Turchia");
		TrinidadAndTobago.setTerm("Trinidad e Tobago");
		Tuvalu.setTerm("Tuvalu");
		Taiwan.setTerm("Repubblica di Cina");
		Tanzania.setTerm("Tanzania");
		Ukraine.setTerm("Ucraina");
		Uganda.setTerm("Uganda");
		UnitedStates.setTerm("Stati Uniti d'America");
		Uruguay.setTerm("Uruguay");
		Uzbekistan.setTerm("Uzbekistan");
		HolySee.setTerm("Città del Vaticano");
		Venezuela.setTerm("Venezuela");
		VietNam.setTerm("Vietnam");
		Vanuatu.setTerm("Vanuatu");
		WallisAndFutuna.setTerm("Wallis e Futuna");
		Samoa.setTerm("Samoa");
		Yemen.setTerm("Yemen");
		Mayotte.setTerm("Mayotte");
		SouthAfrica.setTerm("Sudafrica");
		Zambia.setTerm("Zambia");
		Zimbabwe.setTerm("Zimbabwe");
		// Runs last and reuses NOTSPECIFIED, so the placeholder country shows the same text as the
		// placeholder gender and the other not-specified fields.
		NS_COUNTRY.setTerm(NOTSPECIFIED);
	}
}
