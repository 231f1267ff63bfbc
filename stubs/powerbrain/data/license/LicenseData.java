// Replaces the unavailable powerbrain library's LicenseData; the wallpaper only declares it.
package powerbrain.data.license;

public class LicenseData {
}
