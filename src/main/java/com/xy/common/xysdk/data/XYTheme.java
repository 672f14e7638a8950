/*
 * Every field is static and mutable, so one theme is shared by the whole process. A changed value
 * only affects views built after the change. The colour strings are parsed where they are used,
 * and Color.parseColor throws IllegalArgumentException on a malformed value, so a bad theme asset
 * fails at that point rather than here.
 */
package com.xy.common.xysdk.data;

/**
 * The look of every SDK screen: colours ("#RRGGBB" or "#AARRGGBB", read with Color.parseColor)
 * and sizes (text sizes in sp, the others in dp). FileUtil.readFileToXYTheme fills it from the
 * asset "<theme>/XYTheme"; until then it holds the values of the default theme.
 */
public class XYTheme {
    /**
     * Eight-digit values put alpha first: "#00000000" is fully transparent, and the leading E6 of
     * floatBacKColor is 230 of 255, roughly 90% opaque.
     */
    public static String transparent = "#00000000";
    public static String mainColor = "#1E6FD9";
    public static String floatBacKColor = "#E6333333";
    public static String primaryColor = "#222222";
    public static String secondaryColor = "#555555";
    public static String supportColor = "#888888";
    public static String backgroundColor = "#FFFFFF";
    public static String selectorbackgroundColor = "#E3EEFB";
    public static String buttonColor = "#FFFFFF";
    public static String titleColor = "#EEF2F7";
    public static String lowLevelColor = "#D32F2F";
    public static String middleLevelColor = "#EF6C00";
    public static String highLevelColor = "#2E7D32";

    /**
     * Text sizes come first, then independent width, height and radius groups for each kind of
     * control, so changing buttonWidth does not move payWidth or inputWidth.
     */
    public static int loginTipSize = 16;
    public static int accountSize = 14;
    public static int buttonSize = 15;
    public static int giftSize = 12;
    public static int buttonWidth = 260;
    public static int buttonHeight = 40;
    public static int buttonRadius = 6;
    public static int payWidth = 260;
    public static int payHeight = 44;
    public static int payRadius = 6;
    public static int giftWidth = 64;
    public static int giftHeight = 28;
    public static int verifyWidth = 96;
    public static int verifyHeight = 36;
    public static int titleHeight = 44;
    public static int UIWidth = 320;
    public static int UIHeight = 300;
    public static int UIRadius = 10;
    public static int dialogWidth = 280;
    public static int dialogHeight = 170;
    public static int systemWidth = 320;
    public static int systemHeight = 360;
    public static int inputWidth = 260;
    public static int inputHeight = 40;
    public static int inputRadius = 6;
    public static int floatRadioMoreThan4 = 20;
    public static int floatRadioLessThan4 = 25;
    public static int bigdialogbackgroundColorWidth = 330;
    public static int bigdialogbackgroundColorHeight = 310;
    public static int littledialogbackgroundColorWidth = 290;
    public static int littledialogbackgroundColorHeight = 180;
}
