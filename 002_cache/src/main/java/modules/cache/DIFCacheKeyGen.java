package modules.cache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class is responsible for creating the keys that will be used in the
 * caching process.
 *
 */
public class DIFCacheKeyGen {

    public static String genApplicationKey(Short _providerId, Short _appId) {
        return "APP_KEY_PR" + _providerId + "APP" + _appId;
    }

    public static String genApplicationMediaKey(Short _providerId, Short _appId, Short _mediaId) {
        return "APP_MED__PR" + _providerId + "APP" + _appId + "MED" + _mediaId;
    }

    public static String genConfigCredencialKey(Integer _serviceConfigurationId, Short _config) {
        return "SR_CFG" + _serviceConfigurationId + "CONF" + _config + "CRED";
    }

    public static String genConfigCredencialKey(Integer _servConf, Short _config, Long _userId) {
        return "SR_CFG" + _servConf + "CONF" + _config + "US" + _userId + "CRED";
    }

    public static String genCredencialKey(Integer _serviceConfigurationId) {
        return "SR_CFG" + _serviceConfigurationId + "CRED";
    }

    public static String genCredencialKey(Integer _servConf, Long _userId) {
        return "SR_CFG" + _servConf + "US" + _userId;
    }

    public static String genCredencialKey(Integer _servConf, Short _config) {
        return "SR_CFG" + _servConf + "CFG" + _config + "CRED";
    }

    public static String genCredencialKey(Short _provider, Short _application, Short _media, String _service, Short _stage) {
        return ("CRED_" + _provider + "_" + _application + "_" + _media + "_" + _service);
    }

    public static String genCredencialKey(Short _provider, Short _application, Short _media, String _service, Short _stage, Short _config) {
        return ("CRED_" + _provider + "_" + _application + "_" + _media + "_" + _service + "_" + _config);
    }

    public static String genCredencialKey(
                    Short _provider,
                    Short _application,
                    Short _media,
                    String _service,
                    Short _stage,
                    Short _config,
                    Long _user) {

        return ("CRED_" + _provider + "_" + _application + "_" + _media + "_" + _service + "_" + _config
                        + "_" + _user);
    }

    public static String genDetailKey(Long _userId) {
        return "US" + _userId;
    }

    public static String genGroupCredencialKey(Short _groupId) {
        return "US" + _groupId;
    }

    public static String genGroupKey(Long _groupId) {
        return "US" + _groupId;
    }

    public static String genLanguageKey(Short _provider, Short _app, Short _med, String _service, Short _stage) {
        return "PR" + _provider + "AP" + _app + "MD" + _med + "SR" + _service + "ST" + _stage;
    }

    public static String genLanguageKey(String _language) {
        return "LG" + _language;
    }

    public static String genMediaDataKey(Short _media) {
        return "MEDIA_DATA_ID" + _media;
    }

    public static String genMessageKey(Short _provider, Integer _stageId) {
        return "STGMSG_PR" + _provider + "ST" + _stageId;
    }

    public static String genMessageKey(Short _provider, Integer _stageId, Short _config) {
        return "STGMSG_PR" + _provider + "ST" + _stageId + "CFG" + _config;
    }

    public static String genMessageKey(Short _providerId, Integer _stageId, String _language, Short _configId) {
        return "PR" + _providerId + "ST" + _stageId + "LG" + _language + ((_configId != null)? "CFG" + _configId : "");
    }

    public static String genMessageKey(Short _providerId, Short _applicationId, Short _mediaId, String _serviceId, Short _stageId, String _language) {
        return "PR" + _providerId + "AP" + _applicationId + "MD" + _mediaId + "SR" + _serviceId + "ST" + _stageId + "LANG" + _language;
    }

    public static String genMessageWildCardKey(Short _providerId, String _language) {
        return "WILD_CARD_PR" + _providerId + "LG" + _language;
    }

    public static String genOperationKey(Integer _servConf, Long _userId, String _operation) {
        return "SR_CFG" + _servConf + "US" + _userId + "OPE" + _operation;
    }

    public static String genParameterKey(Short _providerId, Integer _stageId) {
        return "PR" + _providerId + "ST" + _stageId;
    }

    public static String genRuleKey(Integer _serviceConfiguration, Short _configurationId) {
        return "SR_CFG" + _serviceConfiguration + ((_configurationId != null)? "CFG" + _configurationId : "");
    }

    public static String genServiceConfigurationKey(Short _providerId, Short _applicationId, Short _mediaId, String _serviceId) {
        return "SERVICE_CONFIGURATION_" + _providerId + "_" + _applicationId + "_" + _mediaId + "_" + _serviceId +"_";
    }

    public static String genServiceConfOperations(Long _userId) {
        return "USCO" + _userId;
    }

    public static String genServiceKey() {
        return null;
    }

    public static String genStageConfigKey(Short _providerId, Integer _stageId, Short _configurationId) {
        return "PR" + _providerId + "ST" + _stageId + "CFG" + _configurationId;
    }

    public static String genStageKey(Short _providerId, Short _applicationId, Short _mediaId, String _serviceId, Short _stageId) {
        return "PR" + _providerId + "AP" + _applicationId + "MD" + _mediaId + "SR" + _serviceId + "ST" + _stageId;
    }

    public static String genUserCredencialKey(Long _user) {
        return "US" + _user;
    }

    public static String genUserKey(Long _userId) {
        return "US_ID" + _userId;
    }

    public static String genUserKey(String _login, String _password) {
        String login = _login.toLowerCase();
        return "US_LG" + login + "PW" + digestHex(login + "\u0000" + _password);
    }

    private static String digestHex(String _value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(_value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
