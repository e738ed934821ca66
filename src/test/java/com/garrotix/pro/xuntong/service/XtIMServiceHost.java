package com.garrotix.pro.xuntong.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.garrotix.pro.xuntong.imClient.ServiceClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for the IM service in Robolectric, which runs one process: the binding that
 * ServiceClient asks for (its action and package) reaches an XtIMService created here. Call it
 * before MainActivity starts (it calls ServiceClient.init), and destroy the service afterwards.
 */
public final class XtIMServiceHost {

    private static ServiceController<XtIMService> installed;

    private XtIMServiceHost() {
    }

    /** The service the last install created. */
    public static ServiceController<XtIMService> installed() {
        return installed;
    }

    public static ServiceController<XtIMService> install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.garrotix.pro.xuntong.service.XtIMService").setPackage(app.getPackageName());
        ServiceController<XtIMService> service = Robolectric.buildService(XtIMService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, XtIMService.class), service.get().onBind(intent));
        // a new process would start without the previous test's client
        ServiceClient.serviceClient = null;
        installed = service;
        return service;
    }
}
