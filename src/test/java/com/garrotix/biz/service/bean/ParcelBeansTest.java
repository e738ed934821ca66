/*
 * Checks that two parcelable beans come back unchanged after being written to an Android Parcel
 * and read back through their CREATOR. Robolectric supplies the platform's Parcel. Each test fills
 * a bean, passes it through roundTrip and compares the fields one by one.
 */
package com.garrotix.biz.service.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParcelBeansTest {

    /**
     * Writes the bean, then rewinds to position zero so createFromParcel starts reading at the
     * first byte and not at the end where writing stopped. The parcel is recycled in finally even
     * if reading throws.
     */
    private static <T> T roundTrip(android.os.Parcelable bean, android.os.Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        try {
            bean.writeToParcel(p, 0);
            p.setDataPosition(0);
            return creator.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    @Test
    public void rtmpHostKeepsEveryFieldThroughAParcelAndIntoItsLocalRow() {
        RtmpHost h = new RtmpHost();
        h.setId("h1");
        h.setIpAddress("127.0.0.1");
        h.setPort(1935);
        h.setAppName("xuntong");
        h.setMaxConnectSize(500);
        h.setOnLineCount(3);
        h.setRtmpPassword("secret");
        h.setEnable("1");
        h.setHttpPort(8090);
        h.setHostName("im");

        RtmpHost back = roundTrip(h, RtmpHost.CREATOR);
        assertEquals("h1", back.getId());
        assertEquals("127.0.0.1", back.getIpAddress());
        assertEquals(1935, back.getPort());
        assertEquals("xuntong", back.getAppName());
        assertEquals(500, back.getMaxConnectSize());
        assertEquals(3, back.getOnLineCount());
        assertEquals("secret", back.getRtmpPassword());
        assertEquals("1", back.getEnable());
        assertEquals(8090, back.getHttpPort());
        assertEquals("im", back.getHostName());

        // The local-row form from getMRtmpHost must also carry the id and port that went through
        // the parcel.
        assertEquals("h1", back.getMRtmpHost().getRtmpHostId());
        assertEquals(1935, back.getMRtmpHost().getPort());
    }

    @Test
    public void visitInfoCarriesItsVisitTimeAsMillis() {
        VisitInfo v = new VisitInfo();
        // The date must come back as the same count of milliseconds, 1234567890, so a bean that
        // lost the time part would fail.
        v.setVisitTime(new Date(1234567890L));
        assertEquals(1234567890L, roundTrip(v, VisitInfo.CREATOR).getVisitTime().getTime());
    }
}
