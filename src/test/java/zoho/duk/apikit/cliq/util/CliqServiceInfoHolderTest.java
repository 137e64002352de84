/*
 * Checks the holder's once-per-JVM rule in order: a post before any registration fails with
 * SERVICE_INFO_NOT_REGISTERED, and the first registerSupplier call succeeds. A second call then
 * fails with SERVICE_INFO_ALREADY_REGISTERED. The steps must run in this order, since a
 * registration cannot be undone in the JVM.
 */
package zoho.duk.apikit.cliq.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import zoho.duk.apikit.cliq.TestSupport;
import zoho.duk.apikit.cliq.exception.CliqException;
import zoho.duk.apikit.cliq.manager.CliqManager;
import zoho.duk.apikit.cliq.message.Message;

// Runs in a JVM of its own (surefire reuseForks=false), where nothing is registered yet.
class CliqServiceInfoHolderTest {

    @Test
    void aSupplierIsRegisteredOncePerJvm() throws Exception {
        Message message = new Message().setMessageContent("hello");
        CliqException notRegistered = assertThrows(CliqException.class,
                () -> CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, TestSupport.ZAPIKEY)));
        assertEquals("[SERVICE_INFO_NOT_REGISTERED] Service info not registered", notRegistered.getMessage());

        CliqServiceInfoHolder.registerSupplier(new TestSupport.Supplier());
        CliqException again = assertThrows(CliqException.class,
                () -> CliqServiceInfoHolder.registerSupplier(new TestSupport.Supplier() {}));
        assertEquals("[SERVICE_INFO_ALREADY_REGISTERED] Service info already registered with the instance "
                + TestSupport.Supplier.class.getName(), again.getMessage());
    }
}
