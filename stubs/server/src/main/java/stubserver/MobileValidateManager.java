/*
 * Stand-in for the app's servers: destination "mobileValidateManager" of the main server
 * (SMS codes). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.MobileValidate;

import java.util.Date;
import java.util.UUID;

public class MobileValidateManager {
    private final Store store;

    public MobileValidateManager(Store store) {
        this.store = store;
    }

    /** Sends a code to a mobile that some account owns; null for any other mobile. */
    public MobileValidate createMobileBindCode(String mobile) {
        boolean owned = false;
        for (Store.Account a : store.accounts()) {
            owned |= a.agent.getMobileNumber() != null && a.agent.getMobileNumber().equals(mobile);
        }
        if (!owned) {
            return null;
        }
        store.issueSmsCode(mobile);
        MobileValidate v = new MobileValidate();
        v.setId(UUID.randomUUID().toString());
        v.setMobileNumber(mobile);
        v.setCreateTime(new Date());
        return v;
    }

    /** Registration: "sameMobile" for a mobile an account owns, else sends a code to it. */
    public MobileValidate createMobileBindCodeAndValidate(String mobile) {
        MobileValidate v = new MobileValidate();
        v.setId(UUID.randomUUID().toString());
        v.setMobileNumber(mobile);
        v.setCreateTime(new Date());
        for (Store.Account a : store.accounts()) {
            if (mobile.equals(a.agent.getMobileNumber())) {
                v.setValidateCode("sameMobile");
                return v;
            }
        }
        store.issueSmsCode(mobile);
        return v;
    }

    /** True when the code is the last one sent to the mobile (it is used up). */
    public Boolean mobileValidate(String mobile, String code) {
        return store.useSmsCode(mobile, code);
    }
}
