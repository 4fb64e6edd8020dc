package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search service (not to be had here): the small table of places that PoiSearch and
 * GeoCoder search. A line: uid, name, kinds (the label keywords it answers to), address, province, city, district,
 * latitude, longitude.
 */
public final class Places {
    /**
     * The search covers only these twenty rows, all in Shenzhen or Wuhan, whereas the Baidu
     * service searches its own place data over the whole country.
     */
    private static final String TABLE = ""
            + "poi-101|益田村|小区|福田区益田路|广东省|深圳市|福田区|22.5250|114.0440\n"
            + "poi-102|景田小区|小区|福田区景田北路|广东省|深圳市|福田区|22.5560|114.0410\n"
            + "poi-103|平安金融中心|楼宇 写字楼|福田区益田路5033号|广东省|深圳市|福田区|22.5364|114.0558\n"
            + "poi-104|市民中心|楼宇|福田区福中三路|广东省|深圳市|福田区|22.5440|114.0590\n"
            + "poi-105|深圳市高级中学|学校 中学|福田区华富路|广东省|深圳市|福田区|22.5500|114.0640\n"
            + "poi-106|福田小学|学校 小学|福田区福华路|广东省|深圳市|福田区|22.5410|114.0820\n"
            + "poi-107|购物公园|购物 商场|福田区福华三路|广东省|深圳市|福田区|22.5345|114.0540\n"
            + "poi-108|华强北商业街|购物|福田区华强北路|广东省|深圳市|福田区|22.5450|114.0850\n"
            + "poi-109|莲花山公园|旅游 公园|福田区红荔路6030号|广东省|深圳市|福田区|22.5550|114.0580\n"
            + "poi-110|荔枝公园|旅游 公园|福田区红岭中路|广东省|深圳市|福田区|22.5480|114.1000\n"
            + "poi-111|深圳体育馆|运动 体育馆|福田区笋岗西路|广东省|深圳市|福田区|22.5520|114.0880\n"
            + "poi-112|香蜜体育中心|运动|福田区侨香路|广东省|深圳市|福田区|22.5450|114.0250\n"
            + "poi-113|上下沙美食街|美食 餐厅|福田区沙嘴路|广东省|深圳市|福田区|22.5260|114.0150\n"
            + "poi-114|皇岗美食城|美食 餐厅|福田区皇岗路|广东省|深圳市|福田区|22.5280|114.0680\n"
            + "poi-115|福田香格里拉大酒店|酒店|福田区益田路4088号|广东省|深圳市|福田区|22.5360|114.0560\n"
            + "poi-116|大中华喜来登酒店|酒店|福田区深南大道|广东省|深圳市|福田区|22.5430|114.0800\n"
            + "poi-117|车公庙工业区|工厂 工业区|福田区泰然四路|广东省|深圳市|福田区|22.5370|114.0220\n"
            + "poi-118|上步工业区|工厂 工业区|福田区上步北路|广东省|深圳市|福田区|22.5470|114.0920\n"
            + "poi-201|武汉大学|学校 大学|武昌区八一路299号|湖北省|武汉市|武昌区|30.5400|114.3610\n"
            + "poi-202|黄鹤楼|旅游 公园|武昌区蛇山西山坡特1号|湖北省|武汉市|武昌区|30.5450|114.3020\n";

    /** One place of the table. */
    public static final class Place {
        public final PoiInfo info = new PoiInfo();
        public final String kinds;
        public final String province;
        public final String city;
        public final String district;

        Place(String[] f) {
            info.uid = f[0];
            info.name = f[1];
            info.type = PoiInfo.POITYPE.POINT;
            info.address = f[3];
            info.location = new LatLng(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
            kinds = f[2];
            province = f[4];
            city = f[5];
            district = f[6];
        }

        public double distanceTo(LatLng point) {
            return DistanceUtil.getDistance(point, info.location);
        }
    }

    public static List<Place> all() {
        List<Place> places = new ArrayList<>();
        for (String line : TABLE.split("\n")) {
            places.add(new Place(line.split("\\|")));
        }
        return places;
    }
}
