/*
 * Gson payload holding one string list under the key "p"; it starts empty, and setPackages
 * replaces it with the given list.
 */
package telemetry.payload;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackageListPayload {
    @SerializedName("p")
    private List<String> packages = new ArrayList<>();

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }
}
