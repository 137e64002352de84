/*
 * Fixes a button action's type when the subclass is built and leaves the parameter string to each
 * subclass.
 */
package zoho.duk.apikit.cliq.message.actions;

import zoho.duk.apikit.cliq.util.CliqEnums;

public abstract class ButtonAction {
    /**
     * Final and set only through the constructor, so an action's type never changes after
     * construction.
     */
    private final CliqEnums.ButtonActionType buttonActionType;

    protected ButtonAction(CliqEnums.ButtonActionType buttonActionType) {
        this.buttonActionType = buttonActionType;
    }

    public CliqEnums.ButtonActionType getButtonActionType() {
        return buttonActionType;
    }

    public abstract String getParamValue();
}
