/*
 * Makes a button action of type OPEN_URL whose parameter is the URL given to its chainable setter.
 */
package zoho.duk.apikit.cliq.message.actions;

import zoho.duk.apikit.cliq.util.CliqEnums;

public class OpenUrlAction extends ButtonAction {
    private String url;

    public OpenUrlAction() {
        super(CliqEnums.ButtonActionType.OPEN_URL);
    }

    public String getUrl() {
        return url;
    }

    public OpenUrlAction setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String getParamValue() {
        return url;
    }
}
