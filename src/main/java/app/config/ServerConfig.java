package app.config;

import android.content.Context;

import java.util.Locale;

import com.torbelia.proxy.fast.base.APP;

import org.jetbrains.annotations.NotNull;

import vpn.fastvpn.freevpn.R;

import app.account.net.RequestHeaders;
import app.config2.MainConfig;
import app.feedback.AppSettings;


@SuppressWarnings("WeakerAccess")
public final class ServerConfig extends MainConfig {
    /**
     * Initialized first in textual order, before the static block below assigns the remaining
     * fields.
     */
    public static final @NotNull ServerConfig instance = new ServerConfig();
    /**
     * Read once from resources at class load and fixed afterward, unlike domain.
     */
    public static final String releaseAdmin;
    public static final @NotNull String basePath;
    public static final @NotNull String apiNickname;
    /**
     * The only non-final static here: it starts as the last available domain saved in AppSettings
     * and, being public, can be replaced at run time. Every URL method below reads it at call
     * time, so a change redirects later requests but not URLs already built.
     */
    public static @NotNull String domain;
    /**
     * This path and the two below are absolute paths in the app's internal files directory,
     * computed once when the class loads.
     */
    public static final @NotNull String configPath;
    public static final @NotNull String configNewPath;
    public static final @NotNull String smartConfigPath;

    static {
        // Results unused
        APP.getContext().getString(R.string.pre_release_admin);
        APP.getContext().getString(R.string.debug_admin);
        releaseAdmin = APP.getContext().getString(R.string.release_admin);
        // basePath becomes the first path segment after the domain in buildUrl.
        basePath = APP.getContext().getString(R.string.path);
        apiNickname = APP.getContext().getString(R.string.api_nickname);
        domain = AppSettings.getInstance().getLastAvailableDomain();

        //noinspection ConstantConditions
        configPath = APP.getContext().getFilesDir().getAbsolutePath() + "/config";
        //noinspection ConstantConditions
        configNewPath = APP.getContext().getFilesDir().getAbsolutePath() + "/configNew";
        //noinspection ConstantConditions
        APP.getContext().getFilesDir().getAbsolutePath();
        //noinspection ConstantConditions
        smartConfigPath = APP.getContext().getFilesDir().getAbsolutePath() + "/configSmart";
    }

    /**
     * Looked up from resources on every call; unlike buildUrl, it returns only the path, with no
     * scheme or domain.
     */
    @NotNull
    public String adminCheckPath() {
        return APP.getContext().getString(R.string.path_admin_check);
    }

    /**
     * Uppercases with Locale.ROOT so lowercase codes match the switch regardless of device locale;
     * default-locale uppercasing can change letters, as in Turkish, where "i" becomes a dotted
     * capital. For example "de" becomes "DE" and returns nf_germany. "xx" gets -1 and falls back
     * to nf_flag_default, and so does TW, whose image entry is -1.
     */
    public final int flagResource(@NotNull String countryCode) {
        String closeTag = countryCode.toUpperCase(Locale.ROOT);
        int id = countryResource(closeTag, false);
        if (id == -1) {
            return R.mipmap.nf_flag_default;
        }
        return id;
    }

    /**
     * Same normalization, but asks for the string resource. When nothing matches, the caller's
     * code is returned unchanged and not uppercased: "xx" yields "xx", while "de" yields the text
     * of R.string.germany.
     */
    @NotNull
    public final String countryName(@NotNull Context context, @NotNull String countryCode) {
        String closeTag = countryCode.toUpperCase(Locale.ROOT);
        int id = countryResource(closeTag, true);
        if (id != -1) {
            return context.getString(id);
        }
        return countryCode;
    }


    /**
     * The code must already be uppercase and non-null, because a switch on a null String throws
     * NullPointerException and the cases are uppercase literals; the two public wrappers uppercase
     * before calling. needStr picks the string or the mipmap resource of the same entry. Besides
     * two-letter codes, it accepts MEXICO as an alias of MX and the non-country keys GPMEDIA,
     * GPGAME, FREE and SMART. -1 is the not-found marker that both wrappers test for.
     */
    public final int countryResource(String code, boolean needStr) {
        switch (code) {
            case "AD":
                return needStr ? R.string.andorra : R.mipmap.nf_andorra;
            case "AE":
                return needStr ? R.string.united_arab_emirates : R.mipmap.nf_united_arab_emirates;
            case "AL":
                return needStr ? R.string.albania : R.mipmap.nf_albania;
            case "AM":
                return needStr ? R.string.armenia : R.mipmap.nf_armenia;
            case "AR":
                return needStr ? R.string.argentina : R.mipmap.nf_argentina;
            case "AT":
                return needStr ? R.string.austria : R.mipmap.nf_austria;
            case "AU":
                return needStr ? R.string.australia : R.mipmap.nf_australia;
            case "AW":
                return needStr ? R.string.aruba : R.mipmap.nf_aruba;
            case "BA":
                return needStr ? R.string.bosnia : R.mipmap.nf_bosnia;
            case "BD":
                return needStr ? R.string.bangladesh : R.mipmap.nf_bangladesh;
            case "BE":
                return needStr ? R.string.belgium : R.mipmap.nf_belgium;
            case "BG":
                return needStr ? R.string.bulgaria : R.mipmap.nf_bulgaria;
            case "BN":
                return needStr ? R.string.brunei : R.mipmap.nf_brunei;
            case "BR":
                return needStr ? R.string.brazil : R.mipmap.nf_brazil;
            case "BS":
                return needStr ? R.string.bahamas : R.mipmap.nf_bahamas;
            case "BT":
                return needStr ? R.string.bhutan : R.mipmap.nf_bhutan;
            case "BY":
                return needStr ? R.string.belarus : R.mipmap.nf_belarus;
            case "CA":
                return needStr ? R.string.canada : R.mipmap.nf_canada;
            case "CH":
                return needStr ? R.string.switzerland : R.mipmap.nf_switzerland;
            case "CL":
                return needStr ? R.string.chile : R.mipmap.nf_chile;
            case "CN":
                return needStr ? R.string.china : R.mipmap.nf_china;
            case "CO":
                return needStr ? R.string.columbia : R.mipmap.nf_columbia;
            case "CR":
                return needStr ? R.string.costarica : R.mipmap.nf_costarica;
            case "CY":
                return needStr ? R.string.cyprus : R.mipmap.nf_cyprus;
            case "CZ":
                return needStr ? R.string.czechrepublic : R.mipmap.nf_czech_republic;
            case "DE":
                return needStr ? R.string.germany : R.mipmap.nf_germany;
            case "DK":
                return needStr ? R.string.denmark : R.mipmap.nf_denmark;
            case "DZ":
                return needStr ? R.string.algeria : R.mipmap.nf_algeria;
            case "EC":
                return needStr ? R.string.ecuador : R.mipmap.nf_ecuador;
            case "EE":
                return needStr ? R.string.estonia : R.mipmap.nf_estonia;
            case "EG":
                return needStr ? R.string.egypt : R.mipmap.nf_egypt;
            case "ES":
                return needStr ? R.string.spain : R.mipmap.nf_spain;
            case "FI":
                return needStr ? R.string.finland : R.mipmap.nf_finland;
            case "FR":
                return needStr ? R.string.france : R.mipmap.nf_france;
            case "GB":
                return needStr ? R.string.britain : R.mipmap.nf_uk;
            case "GE":
                return needStr ? R.string.georgia : R.mipmap.nf_georgia;
            case "GR":
                return needStr ? R.string.greece : R.mipmap.nf_greece;
            case "GT":
                return needStr ? R.string.guatemala : R.mipmap.nf_guatemala;
            case "HK":
                return needStr ? R.string.hongkong : R.mipmap.nf_hongkong;
            case "HR":
                return needStr ? R.string.croatia : R.mipmap.nf_croatia;
            case "HU":
                return needStr ? R.string.hungary : R.mipmap.nf_hungary;
            case "ID":
                return needStr ? R.string.indonesia : R.mipmap.nf_indonesia;
            case "IE":
                return needStr ? R.string.ireland : R.mipmap.nf_ireland;
            case "IL":
                return needStr ? R.string.israel : R.mipmap.nf_israel;
            case "IM":
                return needStr ? R.string.isleofman : R.mipmap.nf_isleofman;
            case "IN":
                return needStr ? R.string.india : R.mipmap.nf_india;
            case "IS":
                return needStr ? R.string.iceland : R.mipmap.nf_iceland;
            case "IT":
                return needStr ? R.string.italy : R.mipmap.nf_italy;
            case "JE":
                return needStr ? R.string.jersey : R.mipmap.nf_jersey;
            case "JP":
                return needStr ? R.string.japan : R.mipmap.nf_japan;
            case "KE":
                return needStr ? R.string.kenya : R.mipmap.nf_kenya;
            case "KG":
                return needStr ? R.string.kyrgyzstan : R.mipmap.nf_kyrgyzstan;
            case "KH":
                return needStr ? R.string.cambodia : R.mipmap.nf_cambodia;
            case "KR":
                return needStr ? R.string.south_korea : R.mipmap.nf_korea;
            case "KZ":
                return needStr ? R.string.kazakhstan : R.mipmap.nf_kazakhstan;
            case "LA":
                return needStr ? R.string.laos : R.mipmap.nf_laos;
            case "LI":
                return needStr ? R.string.liechtenstein : R.mipmap.nf_liechtenstein;
            case "LK":
                return needStr ? R.string.sri_lanka : R.mipmap.nf_sri_lanka;
            case "LT":
                return needStr ? R.string.lithuania : R.mipmap.nf_lithuania;
            case "LU":
                return needStr ? R.string.luxembourg : R.mipmap.nf_luxembourg;
            case "LV":
                return needStr ? R.string.latvia : R.mipmap.nf_latvia;
            case "MC":
                return needStr ? R.string.monaco : R.mipmap.nf_monaco;
            case "MD":
                return needStr ? R.string.moldova : R.mipmap.nf_moldova;
            case "ME":
                return needStr ? R.string.montenegro : R.mipmap.nf_montenegro;
            case "MK":
                return needStr ? R.string.macedonia : R.mipmap.nf_macedonia;
            case "MM":
                return needStr ? R.string.myanmar : R.mipmap.nf_myanmar;
            case "MN":
                return needStr ? R.string.mongolia : R.mipmap.nf_mongolia;
            case "MO":
                return needStr ? R.string.macao : R.mipmap.nf_macao;
            case "MT":
                return needStr ? R.string.malta : R.mipmap.nf_malta;
            case "MX":
            // MEXICO falls through to the MX entry, so both keys give the same name and flag.
            case "MEXICO":
                return needStr ? R.string.mexico : R.mipmap.nf_mexico;
            case "MY":
                return needStr ? R.string.malaysia : R.mipmap.nf_malaysia;
            case "NL":
                return needStr ? R.string.netherlands : R.mipmap.nf_netherlands;
            case "NO":
                return needStr ? R.string.norway : R.mipmap.nf_norway;
            case "NP":
                return needStr ? R.string.nepal : R.mipmap.nf_nepal;
            case "NZ":
                return needStr ? R.string.newzealand : R.mipmap.nf_new_zealand;
            case "PA":
                return needStr ? R.string.panama : R.mipmap.nf_panama;
            case "PE":
                return needStr ? R.string.peru : R.mipmap.nf_peru;
            case "PH":
                return needStr ? R.string.philippines : R.mipmap.nf_philippines;
            case "PK":
                return needStr ? R.string.pakistan : R.mipmap.nf_pakistan;
            case "PL":
                return needStr ? R.string.poland : R.mipmap.nf_poland;
            case "PT":
                return needStr ? R.string.portugal : R.mipmap.nf_portugal;
            case "RO":
                return needStr ? R.string.romania : R.mipmap.nf_romania;
            case "RS":
                return needStr ? R.string.serbia : R.mipmap.nf_serbia;
            case "RU":
                return needStr ? R.string.russia : R.mipmap.nf_russia;
            case "SE":
                return needStr ? R.string.sweden : R.mipmap.nf_sweden;
            case "SG":
                return needStr ? R.string.singapore : R.mipmap.nf_singapore;
            case "SI":
                return needStr ? R.string.slovenia : R.mipmap.nf_slovenia;
            case "SK":
                return needStr ? R.string.slovakia : R.mipmap.nf_slovakia;
            case "TH":
                return needStr ? R.string.thailand : R.mipmap.nf_thailand;
            case "TR":
                return needStr ? R.string.turkey : R.mipmap.nf_turkey;
            case "TW":
                // TW has a name but no image: the image lookup returns -1, which flagResource
                // turns into the default flag, while countryName still finds the string.
                return needStr ? R.string.taiwan : -1;
            case "UA":
                return needStr ? R.string.ukraine : R.mipmap.nf_ukraine;
            case "US":
                return needStr ? R.string.america : R.mipmap.nf_america;
            case "UY":
                return needStr ? R.string.uruguay : R.mipmap.nf_uruguay;
            case "UZ":
                return needStr ? R.string.uzbekistan : R.mipmap.nf_uzbekistan;
            case "VE":
                return needStr ? R.string.venezuela : R.mipmap.nf_venezuela;
            case "VN":
                return needStr ? R.string.vietnam : R.mipmap.nf_vietnam;
            case "ZA":
                return needStr ? R.string.south_africa : R.mipmap.nf_south_africa;
            // The keys from here on are not country codes. They go through the same uppercasing in
            // the wrappers, so "free" or "smart" also match.
            case "GPMEDIA":
                return needStr ? R.string.multimedia : R.mipmap.nf_video_music;
            case "GPGAME":
                return needStr ? R.string.game : R.mipmap.nf_game;
            case "FREE":
                return needStr ? R.string.free_server : R.mipmap.nf_free_server;
            case "SMART":
                return needStr ? R.string.smart_location : R.mipmap.nf_smart_server;
            // Any unlisted key gets -1, including mixed-case codes passed to this method directly,
            // since matching is exact.
            default:
                return -1;
        }
    }

    /**
     * Returns the current domain unchanged when it contains the CloudFront host suffix or
     * RequestHeaders reports it as an IP address. Otherwise it prefixes "upload.", so domain D
     * becomes upload.D, while an IP address stays as it is. A null domain makes the contains call
     * throw NullPointerException.
     */
    public String uploadHost() {
        String host = domain;
        if (host.contains("cloudfront.net") || RequestHeaders.INSTANCE.isIpAddress(host)) {
            return host;
        }
        return "upload." + host;
    }

    @NotNull
    public String dayStatsUrl() {
        return new StringBuilder()
                .append("https://")
                .append(uploadHost())
                .append("/fa/sday/")
                .toString();
    }

    public String buildUrl(String path) {
        return new StringBuilder()
                .append("https://")
                .append(domain)
                .append('/')
                .append(basePath)
                .append("/v1/")
                .append(path)
                .toString();
    }

    /**
     * This method and loginByAccountUrl each read their endpoint path from a string resource and
     * pass it to buildUrl, so both share the domain, base path and /v1/ prefix.
     */
    @NotNull
    public String feedbackUrl() {
        String path = APP.getContext().getString(R.string.path_feedback_url);
        return buildUrl(path);
    }


    @NotNull
    public String loginByAccountUrl() {
        String path = APP.getContext().getString(R.string.path_login_by_account);
        return buildUrl(path);
    }


    /**
     * Unlike buildUrl, this ignores domain and basePath and targets the given server address
     * directly, with exactly one slash between address and order. serverIP is inserted as given,
     * so it may carry a port.
     */
    @NotNull
    public final String buildHttpsUrl(@NotNull String serverIP, @NotNull String order) {
        return "https://" + serverIP + "/" + order;
    }
}
