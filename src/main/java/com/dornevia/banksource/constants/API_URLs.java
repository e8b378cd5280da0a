package com.dornevia.banksource.constants;

public class API_URLs {

    public static final String baseUrl = "https://www.memberbank.example/TempPdf/";
    /**
     * The setting banksource.rootUrl (a system property) points the app at another copy of the
     * service, such as the stand-in in stubs/; without it the bank's own address stands.
     */
    public static final String rootUrl = System.getProperty("banksource.rootUrl",
            "https://www.memberbank.example/android.asmx/");
    /**
     * Endpoints built on rootUrl that end in "=" or "?" expect the caller to append the id or the
     * query pairs.
     */
    public static final String profileUrl = rootUrl + "GetMemberDetails?id=";
    public static final String drcDetails = rootUrl + "GetRDInstallmentDetail?";
    public static final String LoanDetails = rootUrl + "GetLoanInstallmentDetail?";
    public static final String latefee = rootUrl+"GetLateFeesDetail?";
    public static final String banks = rootUrl + "FillBank";
    public static final String paymentMode = rootUrl + "FillPaymode";
    public static final String getSavingBalance = rootUrl+"GetSavingAccountBalance?MemberId=";
    public static final String paymentType = rootUrl+"FillPaymentType";
    public static final String paymentUrl = "https://www.memberbank.example/";

}
