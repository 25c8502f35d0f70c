/*
 * Builds POST requests for the user's addresses. Each request starts from the device parameters
 * and adds its own fields, and is returned unsent for the caller to run. Add and update share
 * fields, which puts the seven address values; add then sets the type and update sets the address
 * id.
 */
package cn.drabevex.android.user.address;

import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

/**
 * Requests of the user's addresses, each with the device parameters by which the server knows the
 * user.
 */
public class AddressHttpClient {

    /**
     * The addresses of one type, or all for any other type.
     */
    public static EasyHttpPost addressList(EasyActivity activity, int addressType) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        // The int is sent as its decimal text, so 2 goes out as "2".
        params.put("addressType", "" + addressType);
        return EasyHttp.post(activity).url("/api/user/addressList").params(params);
    }

    public static EasyHttpPost addressDetail(EasyActivity activity, String addressId) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("addressId", addressId);
        return EasyHttp.post(activity).url("/api/user/addressDetail").params(params);
    }

    public static EasyHttpPost addressAdd(EasyActivity activity, int addressType, String title, String receiverName, String phone, String province, String city, String district, String addressDetail) {
        // addressAdd's receiverName and addressDetail go out under the keys "name" and "address",
        // the same keys addressUpdate uses.
        ArrayMap<String, String> params = fields(activity, title, receiverName, phone, province, city, district, addressDetail);
        params.put("addressType", "" + addressType);
        return EasyHttp.post(activity).url("/api/user/addressAdd").params(params);
    }

    public static EasyHttpPost addressUpdate(EasyActivity activity, String addressId, String title, String name, String phone, String province, String city, String district, String address) {
        ArrayMap<String, String> params = fields(activity, title, name, phone, province, city, district, address);
        // The id is put after the shared fields, so it is the only key that tells the server which
        // address to change.
        params.put("addressId", addressId);
        return EasyHttp.post(activity).url("/api/user/addressUpdate").params(params);
    }

    public static EasyHttpPost addressDelete(EasyActivity activity, String addressId) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("addressId", addressId);
        return EasyHttp.post(activity).url("/api/user/addressDelete").params(params);
    }

    /**
     * These keys are shared by add and update, so renaming one changes both requests.
     */
    private static ArrayMap<String, String> fields(EasyActivity activity, String title, String name, String phone, String province, String city, String district, String address) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("title", title);
        params.put("name", name);
        params.put("phone", phone);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", address);
        return params;
    }
}
