/*
 * Carries a branch's ordering settings: minimum order, rounding, tax and discount percentages,
 * free delivery, pickup and coupon flags, plus its zones. The two static helpers read the shared
 * config from StaticData.getBranchConfig(), not from an instance, and use it without a null check.
 * They flatten zone or area names into String arrays whose positions match list order, so a
 * position picked from one array maps back to the same zone or area.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import java.util.List;

public class BranchConfigModel {
    int MinOrder;
    int RoundNumber;
    int TaxPercentage;
    int DiscountPercentage;
    boolean FreeDelivery;
    boolean PickupAvailable;
    boolean DiscountCoupon;

    public boolean isDiscountCoupon() {
        return DiscountCoupon;
    }

    public void setDiscountCoupon(boolean discountCoupon) {
        DiscountCoupon = discountCoupon;
    }

    public boolean isPickupAvailable() {
        return PickupAvailable;
    }

    public void setPickupAvailable(boolean pickupAvailable) {
        PickupAvailable = pickupAvailable;
    }

    public int getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        DiscountPercentage = discountPercentage;
    }

    public int getMinOrder() {
        return MinOrder;
    }

    public void setMinOrder(int minOrder) {
        MinOrder = minOrder;
    }

    public int getRoundNumber() {
        return RoundNumber;
    }

    public void setRoundNumber(int roundNumber) {
        RoundNumber = roundNumber;
    }

    public int getTaxPercentage() {
        return TaxPercentage;
    }

    public void setTaxPercentage(int taxPercentage) {
        TaxPercentage = taxPercentage;
    }

    public boolean isFreeDelivery() {
        return FreeDelivery;
    }

    public void setFreeDelivery(boolean freeDelivery) {
        FreeDelivery = freeDelivery;
    }

    public List<ZoneModel> getZones() {
        return Zones;
    }

    public void setZones(List<ZoneModel> zones) {
        Zones = zones;
    }

    /**
     * The static helpers read this list from StaticData's config, not from the instance they are
     * called on.
     */
    List<ZoneModel> Zones;

    /**
     * zoneNumber is a position in the zone list, not a zone ID, and a value outside 0..size-1
     * throws IndexOutOfBoundsException. Names keep list order, so a zone with areas North and East
     * gives the array North, East.
     */
    public static String[] getBranchAreasByZoneInString(int zoneNumber) {
        List<AreaModel> areaModels = StaticData.getBranchConfig().getZones().get(zoneNumber).getAreas();
        // The array is sized from the same zone's area list, so index i of the result names area i
        // of that list.
        String[] areas = new String[StaticData.getBranchConfig().getZones().get(zoneNumber).getAreas().size()];
        for (int i = 0; i < areaModels.size(); i++) {
            areas[i] = areaModels.get(i).getName();
        }
        return areas;
    }

    /**
     * Returns every zone name in list order, so the position of a chosen name can be passed
     * straight back to getBranchAreasByZoneInString.
     */
    public static String[] getBranchZonesInString() {
        List<ZoneModel> zoneModels = StaticData.getBranchConfig().getZones();
        String[] zones = new String[StaticData.getBranchConfig().getZones().size()];
        for (int i = 0; i < zoneModels.size(); i++) {
            zones[i] = zoneModels.get(i).getName();
        }
        return zones;
    }
}
