package cn.drabevex.android.user.address;

/**
 * An address of the user: type 1 is postal (receiver, phone, area and street), type 2 virtual
 * (a title and the address).
 */
public class Address {
    private String addressId;
    private int addressType;
    private String name;
    private String phone;
    private String title;
    private String address;
    private String province;
    private String city;
    private String district;

    public String getAddressId() {
        return addressId;
    }

    public int getAddressType() {
        return addressType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
