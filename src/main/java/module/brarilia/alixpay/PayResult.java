/*
 * Pulls the resultStatus value out of a result string split on semicolons.
 */
package module.brarilia.alixpay;

/** Alipay's answer to PayTask.pay: "resultStatus={9000};memo={...};result={...}". */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // Takes the text between the first '{' and the last '}' of that part; when no part
                // matches, resultStatus stays null.
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
