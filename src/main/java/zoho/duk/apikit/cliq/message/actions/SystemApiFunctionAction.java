/*
 * Makes a button action of type SYSTEM_API that pairs a system function type with an email id.
 * Both are set through chainable setters, and the parameter joins them with a slash.
 */
package zoho.duk.apikit.cliq.message.actions;

import zoho.duk.apikit.cliq.util.CliqEnums;

public class SystemApiFunctionAction extends ButtonAction {
    private CliqEnums.SystemApiFunctionType systemApiFunctionType;
    private String emailId;

    public SystemApiFunctionAction() {
        super(CliqEnums.ButtonActionType.SYSTEM_API);
    }

    public CliqEnums.SystemApiFunctionType getSystemApiFunctionType() {
        return systemApiFunctionType;
    }

    public SystemApiFunctionAction setSystemApiFunctionType(CliqEnums.SystemApiFunctionType systemApiFunctionType) {
        this.systemApiFunctionType = systemApiFunctionType;
        return this;
    }

    public String getEmailId() {
        return emailId;
    }

    public SystemApiFunctionAction setEmailId(String emailId) {
        this.emailId = emailId;
        return this;
    }

    @Override
    public String getParamValue() {
        // A type whose param value is "p" and email id "e" give "p/e"; an unset email id appears
        // as "null", while an unset type throws NullPointerException.
        return String.format("%s/%s", systemApiFunctionType.getParamValue(), emailId);
    }
}
