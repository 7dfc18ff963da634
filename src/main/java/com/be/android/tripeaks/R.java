package com.be.android.tripeaks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int background=0x7f050006;
        public static final int background_id=0x7f050007;
        public static final int card_border=0x7f05000c;
        public static final int card_border_id=0x7f05000d;
        public static final int card_cover=0x7f050000;
        public static final int card_cover_id=0x7f050001;
        public static final int card_font=0x7f05000a;
        public static final int card_font_id=0x7f05000b;
        public static final int card_type=0x7f050008;
        public static final int card_type_id=0x7f050009;
        public static final int highscore_positions=0x7f050004;
        public static final int highscore_positions_id=0x7f050005;
        public static final int speed_level=0x7f050002;
        public static final int speed_level_id=0x7f050003;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int blue=0x7f070004;
        public static final int darkblue=0x7f070005;
        public static final int green=0x7f070002;
        public static final int red=0x7f070003;
        public static final int transparent=0x7f070006;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int background1=0x7f020000;
        public static final int background10=0x7f020001;
        public static final int background11=0x7f020002;
        public static final int background2=0x7f020003;
        public static final int background3=0x7f020004;
        public static final int background4=0x7f020005;
        public static final int background5=0x7f020006;
        public static final int background6=0x7f020007;
        public static final int background7=0x7f020008;
        public static final int background8=0x7f020009;
        public static final int background9=0x7f02000a;
        public static final int borderred=0x7f02000b;
        public static final int borderwhite=0x7f02000c;
        public static final int btn_global=0x7f02000d;
        public static final int btn_local=0x7f02000e;
        public static final int btn_local_default=0x7f02000f;
        public static final int btn_local_pressed=0x7f020010;
        public static final int card1=0x7f020011;
        public static final int card10=0x7f020012;
        public static final int card11=0x7f020013;
        public static final int card12=0x7f020014;
        public static final int card13=0x7f020015;
        public static final int card2=0x7f020016;
        public static final int card3=0x7f020017;
        public static final int card4=0x7f020018;
        public static final int card5=0x7f020019;
        public static final int card6=0x7f02001a;
        public static final int card7=0x7f02001b;
        public static final int card8=0x7f02001c;
        public static final int card9=0x7f02001d;
        public static final int cardcover=0x7f02001e;
        public static final int cardherz=0x7f02001f;
        public static final int cardherzclassic=0x7f020020;
        public static final int cardkaro=0x7f020021;
        public static final int cardkaroclassic=0x7f020022;
        public static final int cardkreuz=0x7f020023;
        public static final int cardkreuzclassic=0x7f020024;
        public static final int cardpik=0x7f020025;
        public static final int cardpikclassic=0x7f020026;
        public static final int cover1=0x7f020027;
        public static final int cover10=0x7f020028;
        public static final int cover2=0x7f020029;
        public static final int cover3=0x7f02002a;
        public static final int cover4=0x7f02002b;
        public static final int cover5=0x7f02002c;
        public static final int cover6=0x7f02002d;
        public static final int cover7=0x7f02002e;
        public static final int cover8=0x7f02002f;
        public static final int cover9=0x7f020030;
        public static final int empty=0x7f020031;
        public static final int empty_red=0x7f020032;
        public static final int empty_white=0x7f020033;
        public static final int exit=0x7f020034;
        public static final int help=0x7f020035;
        public static final int ic_menu_close_clear_cancel=0x7f020036;
        public static final int ic_menu_delete=0x7f020037;
        public static final int ic_menu_help=0x7f020038;
        public static final int ic_menu_highscore=0x7f020039;
        public static final int ic_menu_preferences=0x7f02003a;
        public static final int ic_menu_reload=0x7f02003b;
        public static final int icon=0x7f02003c;
        public static final int icon40x32=0x7f02003d;
        public static final int pause=0x7f02003e;
        public static final int plain=0x7f02003f;
        public static final int resume=0x7f020040;
        public static final int sound_off=0x7f020041;
        public static final int sound_on=0x7f020042;
        public static final int star1000=0x7f020043;
        public static final int star500=0x7f020044;
        public static final int star750=0x7f020045;
        public static final int star_empty=0x7f020046;
        public static final int tripeaks=0x7f020047;
    }
    public static final class id {
        public static final int EditText01=0x7f08001c;
        public static final int ImageView01=0x7f08004f;
        public static final int LinearLayout01=0x7f080001;
        public static final int LinearLayout02=0x7f080009;
        public static final int LinearLayout03=0x7f080002;
        public static final int LinearLayout05=0x7f08000d;
        public static final int ScrollView01=0x7f080016;
        public static final int TableLayout01=0x7f080017;
        public static final int aboutscrollview=0x7f080000;
        public static final int absoluteLayoutBottom=0x7f08004c;
        public static final int absoluteLayoutTop=0x7f08004b;
        public static final int ad=0x7f08000c;
        public static final int btnGlobalHighscore=0x7f08000b;
        public static final int btnLocalHighscore=0x7f08000a;
        public static final int highscorelayout=0x7f080008;
        public static final int imgBtnExit=0x7f080003;
        public static final int imgBtnHelp=0x7f080005;
        public static final int img_0=0x7f080042;
        public static final int img_0a=0x7f080043;
        public static final int img_0b=0x7f080044;
        public static final int img_1=0x7f080041;
        public static final int img_10=0x7f080038;
        public static final int img_11=0x7f080037;
        public static final int img_12=0x7f080036;
        public static final int img_13=0x7f080035;
        public static final int img_14=0x7f080034;
        public static final int img_15=0x7f080033;
        public static final int img_16=0x7f080032;
        public static final int img_17=0x7f080031;
        public static final int img_18=0x7f080030;
        public static final int img_19=0x7f08002f;
        public static final int img_2=0x7f080040;
        public static final int img_20=0x7f08002e;
        public static final int img_21=0x7f08002d;
        public static final int img_22=0x7f08002c;
        public static final int img_23=0x7f08002b;
        public static final int img_24=0x7f08002a;
        public static final int img_3=0x7f08003f;
        public static final int img_4=0x7f08003e;
        public static final int img_5=0x7f08003d;
        public static final int img_6=0x7f08003c;
        public static final int img_7=0x7f08003b;
        public static final int img_8=0x7f08003a;
        public static final int img_9=0x7f080039;
        public static final int img_help=0x7f080029;
        public static final int img_pause=0x7f080028;
        public static final int img_tower1=0x7f080026;
        public static final int img_tower2=0x7f080027;
        public static final int img_tower3=0x7f080025;
        public static final int infolayout=0x7f080014;
        public static final int lvwData=0x7f080013;
        public static final int mainlayout=0x7f080024;
        public static final int merchants_items_view_merchant_layout=0x7f08001e;
        public static final int text1=0x7f08001f;
        public static final int text2=0x7f080020;
        public static final int text3=0x7f080021;
        public static final int text4=0x7f080022;
        public static final int text5=0x7f080023;
        public static final int txtCustomDialogInfo=0x7f080006;
        public static final int txtCustomDialogTitle=0x7f080007;
        public static final int txtDateTimeHighscore=0x7f080010;
        public static final int txtInfo1=0x7f080018;
        public static final int txtInfo2=0x7f080019;
        public static final int txtInfoLable=0x7f080015;
        public static final int txtInputDialogInfo=0x7f08001a;
        public static final int txtInputDialogUsername=0x7f08001b;
        public static final int txtLevel=0x7f080049;
        public static final int txtLevelHighscore=0x7f080011;
        public static final int txtLevelLable=0x7f08004a;
        public static final int txtPositionHighscore=0x7f08000e;
        public static final int txtScoreHighscore=0x7f080012;
        public static final int txtStartDialogHighscore=0x7f08004d;
        public static final int txtStartDialogInfo=0x7f08004e;
        public static final int txtStartDialogTitle=0x7f080004;
        public static final int txtTimer=0x7f080046;
        public static final int txtUsername=0x7f08001d;
        public static final int txtUsernameHighscore=0x7f08000f;
        public static final int txtlScore=0x7f080047;
        public static final int txtlScoreLable=0x7f080048;
        public static final int txtleftCards=0x7f080045;
    }
    public static final class layout {
        public static final int changelog=0x7f030000;
        public static final int copystartdialogtitle=0x7f030001;
        public static final int customdialog=0x7f030002;
        public static final int customdialogtitle=0x7f030003;
        public static final int highscore=0x7f030004;
        public static final int info=0x7f030005;
        public static final int inputdialog=0x7f030006;
        public static final int list_items=0x7f030007;
        public static final int main=0x7f030008;
        public static final int mainnew=0x7f030009;
        public static final int startdialog=0x7f03000a;
        public static final int startdialogtitle=0x7f03000b;
    }
    public static final class string {
        public static final int No=0x7f060012;
        public static final int Yes=0x7f060011;
        public static final int app_name=0x7f060000;
        public static final int areyousure=0x7f06000d;
        public static final int background=0x7f060027;
        public static final int cancel=0x7f06001c;
        public static final int cardBonus=0x7f060038;
        public static final int cardBorder=0x7f06002c;
        public static final int cardCover=0x7f060029;
        public static final int cardFont=0x7f06002b;
        public static final int cardType=0x7f06002a;
        public static final int changelogInfo=0x7f06001f;
        public static final int changelogTitle=0x7f06001e;
        public static final int checkVibration=0x7f060022;
        public static final int clear=0x7f060014;
        public static final int clearHighscore=0x7f06000b;
        public static final int clearLocalHighscore=0x7f06000c;
        public static final int close=0x7f060015;
        public static final int completed_de=0x7f060037;
        public static final int datetime=0x7f060019;
        public static final int easy=0x7f06003b;
        public static final int enterUsername=0x7f060023;
        public static final int entryAlreadyExists=0x7f06004f;
        public static final int error=0x7f060054;
        public static final int errorText=0x7f060055;
        public static final int exit=0x7f060007;
        public static final int exittheGame=0x7f06000f;
        public static final int gameOver=0x7f060033;
        public static final int global=0x7f060046;
        public static final int globalHighscore=0x7f060048;
        public static final int globalHighscorePositions=0x7f060025;
        public static final int globalhighscorePosition=0x7f06004b;
        public static final int gotothenextLevel=0x7f06003a;
        public static final int hard=0x7f06003d;
        public static final int highscore=0x7f06000a;
        public static final int highscorePosition=0x7f06004a;
        public static final int highscore_screen_name=0x7f060003;
        public static final int info=0x7f060013;
        public static final int infoDescription=0x7f06001d;
        public static final int infoFun=0x7f060020;
        public static final int info_screen_name=0x7f060004;
        public static final int instruction=0x7f060006;
        public static final int level=0x7f06001a;
        public static final int local=0x7f060045;
        public static final int localHighscore=0x7f060047;
        public static final int localHighscorePositions=0x7f060024;
        public static final int maintenanceWork=0x7f060050;
        public static final int medium=0x7f06003c;
        public static final int newRecord=0x7f060009;
        public static final int newgame=0x7f060005;
        public static final int noHighscore=0x7f060010;
        public static final int noInternetConnection=0x7f060042;
        public static final int noMarketConnection=0x7f060043;
        public static final int noMoreMoves=0x7f060034;
        public static final int pleaseWait=0x7f060053;
        public static final int pos=0x7f060017;
        public static final int position=0x7f060049;
        public static final int rating=0x7f060016;
        public static final int score=0x7f06001b;
        public static final int selectBackground=0x7f060028;
        public static final int selectCardBorder=0x7f060030;
        public static final int selectCardCover=0x7f06002d;
        public static final int selectCardFont=0x7f06002f;
        public static final int selectCardType=0x7f06002e;
        public static final int selectHighscorePositions=0x7f060026;
        public static final int selectSpeedLevel=0x7f060031;
        public static final int serverNotAvailable=0x7f060044;
        public static final int settings=0x7f060008;
        public static final int settings_screen_name=0x7f060002;
        public static final int showSubmitScoreDialog=0x7f060041;
        public static final int speedLevel=0x7f060032;
        public static final int stoptheGame=0x7f06000e;
        public static final int submit=0x7f06003e;
        public static final int submitScore=0x7f06003f;
        public static final int submitScoreDialog=0x7f060040;
        public static final int thisProcessMight=0x7f060052;
        public static final int thisweek=0x7f06004e;
        public static final int timeBonus=0x7f060039;
        public static final int top1000month=0x7f06005d;
        public static final int top1000week=0x7f060059;
        public static final int top1000year=0x7f060061;
        public static final int top100month=0x7f06005b;
        public static final int top100week=0x7f060057;
        public static final int top100year=0x7f06005f;
        public static final int top10month=0x7f06005a;
        public static final int top10week=0x7f060056;
        public static final int top10year=0x7f06005e;
        public static final int top500month=0x7f06005c;
        public static final int top500week=0x7f060058;
        public static final int top500year=0x7f060060;
        public static final int update=0x7f060051;
        public static final int username=0x7f060018;
        public static final int version_code=0x7f060001;
        public static final int vibration=0x7f060021;
        public static final int youAreNotInTheTop=0x7f06004d;
        public static final int youAreNotInTheTop50000=0x7f06004c;
        public static final int youHaveCompleted=0x7f060036;
        public static final int yourScore=0x7f060035;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView. */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /** Offset of the backgroundColor attribute in {@link #com_admob_android_ads_AdView}. */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /** Offset of the keywords attribute in {@link #com_admob_android_ads_AdView}. */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /** Offset of the primaryTextColor attribute in {@link #com_admob_android_ads_AdView}. */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /** Offset of the refreshInterval attribute in {@link #com_admob_android_ads_AdView}. */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /** Offset of the secondaryTextColor attribute in {@link #com_admob_android_ads_AdView}. */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
    public static final class xml {
        public static final int tripeakssettings=0x7f040000;
    }
}
