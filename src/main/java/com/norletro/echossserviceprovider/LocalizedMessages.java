/*
 * Turns a short error code into a user-facing message in one of several languages. A caller first
 * calls forLanguage, which stores the chosen language in a static field shared by every caller. It
 * then calls getMessage, which branches on that stored language and switches on the code. Codes
 * without a case come back unchanged. A language value that matches none of the known constants
 * falls through to the last branch, whose texts are English. Because the language is static, the
 * most recent forLanguage call decides the language of all later lookups, whoever made them.
 */
package com.norletro.echossserviceprovider;

class LocalizedMessages {
    /**
     * Used only to read the integer language constants that getMessage compares against.
     */
    private static LanguageCodeType codeType = new LanguageCodeType();
    private static LocalizedMessages instance = null;
    /**
     * Stays ENGLISH until forLanguage is first called, so getMessage called before any forLanguage
     * call gives English texts.
     */
    private static int language = codeType.ENGLISH;

    /**
     * Creates the single instance on the first call and overwrites the shared language on every
     * call. The returned instance holds no state of its own, because getMessage is static and
     * reads only the static language.
     */
    static LocalizedMessages forLanguage(int _language){
        if (instance == null) {
            synchronized (LocalizedMessages.class) {
                instance = new LocalizedMessages();
            }
        }

        // Assigned even when the instance already existed, so a second call with another value
        // switches the language for every holder of the instance.
        language = _language;
        return instance;
    }

    /**
     * Message 해석
     */
    static String getMessage(String errorCode){
        // Starting from the code itself means an unlisted code such as "ESP99" is returned as-is
        // rather than as null. A null errorCode makes whichever switch runs throw
        // NullPointerException, since every branch switches on a String.
        String message = errorCode;

        // The language is compared by int equality in a fixed order: Korean, English, Chinese,
        // Taiwan, Japanese, and then the fallback.
        if (language == codeType.KOREAN){
            switch (errorCode) {
                case "ESP01":
                    message = "Region Code가 적절하지 않습니다.";
                    break;
                case "ESP02":
                    message = "License ID가 적절하지 않습니다.";
                    break;
                case "ESP03":
                    message = "네트워크 연결이 원활하지 않습니다. 3G, LTE 또는 Wifi 연결을 확인해주세요.";
                    break;
                case "ESP04":
                    message = "통신처리 중 오류가 발생하였습니다.";
                    break;
                case "ESP05":
                    // The Korean texts keep the raw parameter names such as bgColor and desc,
                    // where the English texts use readable labels.
                    message = "유효하지 않은 bgColor 입니다. 'ex) #000000'";
                    break;
                case "ESP06":
                    message = "유효하지 않은 Background Opacity 입니다. 'ex) 0 ~ 1'";
                    break;
                case "ESP07":
                    message = "유효하지 않은 desc 입니다. ";
                    break;
                case "ESP08":
                    message = "유효하지 않은 loadingYn 입니다 'ex) Y / N'";
                    break;
                case "ESP09":
                    message = "유효하지 않은 useIconYn 입니다. 'ex) Y / N'";
                    break;
                case "ESP10":
                    message = "유효하지 않은 animationYn 입니다. 'ex) Y / N'";
                    break;
            }
        } else if(language == codeType.ENGLISH) {
            switch (errorCode) {
                case "ESP01":
                    message = "Region Code is invalid.";
                    break;
                case "ESP02":
                    message = "License ID is invalid.";
                    break;
                case "ESP03":
                    message = "No network connection found. Try again after connecting to Wi-Fi or your mobile data network.";
                    break;
                case "ESP04":
                    message = "An error occurred in communicating processing.";
                    break;
                case "ESP05":
                    message = "Background Color is invalid. 'ex) #000000'";
                    break;
                case "ESP06":
                    message = "Background Opacity is invalid. 'ex) 0 ~ 1'";
                    break;
                case "ESP07":
                    message = "Description is invalid.";
                    break;
                case "ESP08":
                    message = "LoadingYn is invalid. 'ex) Y / N'";
                    break;
                case "ESP09":
                    message = "UseIconYn is invalid. 'ex) Y / N'";
                    break;
                case "ESP10":
                    message = "AnimationYn is invalid. 'ex) Y / N'";
                    break;
            }
        } else if(language == codeType.CHINESE){
            switch (errorCode) {
                case "ESP01":
                    message = "无法确认 Region Code。";
                    break;
                case "ESP02":
                    message = "无法确认 License ID。";
                    break;
                case "ESP03":
                    message = "无法连接网络，请确认WI-FI或者移动网络。";
                    break;
                case "ESP04":
                    message = "网络连接错误";
                    break;
                case "ESP05":
                    message = "无法确认，Background Color 'ex) #000000'";
                    break;
                case "ESP06":
                    message = "无法确认 Background Opacity 'ex) 0 ~ 1'";
                    break;
                case "ESP07":
                    message = "无法确认 desc";
                    break;
                case "ESP08":
                    message = "无法确认 loadingYn 'ex) Y / N'";
                    break;
                case "ESP09":
                    message = "无法确认 useIconYn 'ex) Y / N'";
                    break;
                case "ESP10":
                    message = "无法确认 animationYn 'ex) Y / N'";
                    break;
            }
        } else if(language == codeType.TAIWAN){
            switch (errorCode) {
                case "ESP01":
                    message = "無法確認 Region Code。";
                    break;
                case "ESP02":
                    message = "無法確認 License ID。";
                    break;
                case "ESP03":
                    message = "網路無法連線，請連上 WI-FI 或行動數據後再試一次";
                    break;
                case "ESP04":
                    message = "連線過程發生錯誤";
                    break;
                case "ESP05":
                    message = "無法確認 Background Color 'ex) #000000'";
                    break;
                case "ESP06":
                    message = "無法確認 Background Opacity 'ex) 0 ~ 1'";
                    break;
                case "ESP07":
                    message = "無法確認 desc";
                    break;
                case "ESP08":
                    message = "無法確認 loadingYn 'ex) Y / N'";
                    break;
                case "ESP09":
                    message = "無法確認 useIconYn 'ex) Y / N'";
                    break;
                case "ESP10":
                    message = "無法確認 animationYn 'ex) Y / N'";
                    break;
            }
        } else if(language == codeType.JAPANESE){
            switch (errorCode) {
                case "ESP01":
                    message = "Region Code が確認できません。";
                    break;
                case "ESP02":
                    message = "License ID が確認できません。";
                    break;
                case "ESP03":
                    message = "接続中のネットワークがありません Wi-Fiかモバイルデータを実行してからリトライしてください。";
                    break;
                case "ESP04":
                    message = "通信処理中エラーが発生しました。";
                    break;
                case "ESP05":
                    message = "Background Color が確認できません。'ex) #000000'";
                    break;
                case "ESP06":
                    message = "Background Opacity が確認できません。 'ex) 0 ~ 1'";
                    break;
                case "ESP07":
                    message = "desc が確認できません。";
                    break;
                case "ESP08":
                    message = "loadingYn が確認できません。 'ex) Y / N'";
                    break;
                case "ESP09":
                    message = "useIconYn が確認できません。 'ex) Y / N'";
                    break;
                case "ESP10":
                    message = "animationYn が確認できません。 'ex) Y / N'";
                    break;
            }
        } else {
            switch (errorCode) {
                case "ESP01":
                    message = "Region Code is invalid.";
                    break;
                case "ESP02":
                    message = "License ID is invalid.";
                    break;
                case "ESP03":
                    message = "No network connection found. Try again after connecting to Wi-Fi or your mobile data network.";
                    break;
                case "ESP04":
                    message = "An error occurred in communicating processing.";
                    break;
                case "ESP05":
                    message = "Background Color is invalid. 'ex) #000000'";
                    break;
                case "ESP06":
                    message = "Background Opacity is invalid. 'ex) 0 ~ 1'";
                    break;
                case "ESP07":
                    message = "Description is invalid.";
                    break;
                case "ESP08":
                    message = "loadingYn is invalid. 'ex) Y / N'";
                    break;
                case "ESP09":
                    message = "useIconYn is invalid. 'ex) Y / N'";
                    break;
                case "ESP10":
                    message = "animationYn is invalid. 'ex) Y / N'";
                    break;
            }
        }

        // Returns either the translated text or the unchanged code, never null for a non-null
        // input.
        return message;
    }
}
