/*
 * Makes a button action of type INVOKE_FUNCTION whose parameter is a function name, set through a
 * chainable setter.
 */
package zoho.duk.apikit.cliq.message.actions;

import zoho.duk.apikit.cliq.util.CliqEnums;

public class InvokeFunctionAction extends ButtonAction {
    private String functionName;

    public InvokeFunctionAction() {
        super(CliqEnums.ButtonActionType.INVOKE_FUNCTION);
    }

    public String getFunctionName() {
        return functionName;
    }

    public InvokeFunctionAction setFunctionName(String functionName) {
        this.functionName = functionName;
        return this;
    }

    @Override
    public String getParamValue() {
        // Returns the name as stored, which is null when setFunctionName was never called.
        return functionName;
    }
}
