package cn.drabevex.android.user.address;

public class AddressUtils {

    /**
     * The full postal address: province, city, district and street.
     */
    public static CharSequence getAddressContent(Address address) {
        return address.getProvince() + " " + address.getCity() + " " + address.getDistrict() + " " + address.getAddress();
    }
}
