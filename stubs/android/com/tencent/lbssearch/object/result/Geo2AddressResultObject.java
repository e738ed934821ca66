/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: the
 * answer to a Geo2AddressParam request, filled from the service's JSON by field name.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {

    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public List<Poi> pois;
        public AdInfo ad_info;

        public static class Poi {
            public String id;
            public String title;
            public String address;
            public Location location;
        }

        public static class AdInfo {
            public String nation;
            public String province;
            public String city;
            public String district;
            public String adcode;
        }
    }
}
