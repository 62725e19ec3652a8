// Stand-in for ComQuest (the maker's targeting product): profiles and targets defined in
// comquest.properties (a system property of the same name overrides each setting), their populations
// read from the repository database (SQLProfile).
package pt.bratevex.comquest.business.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl.Instance;
import pt.bratevex.comquest.business.api.impl.SQLProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class ComQuestAPI {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = ComQuestAPI.class.getResourceAsStream("/comquest.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String getSetting(String name) {
		return System.getProperty(name, SETTINGS.getProperty(name));
	}

	public static IProfile<IBeanAttributes> getProfile(String profileID) throws ConfigurationException {
		if (getSetting("profile." + profileID + ".emailAttributes") == null)
			throw new ConfigurationException("No ComQuest profile " + profileID, null);
		return new SQLProfile(profileID);
	}

	public static IProfile<IBeanAttributes> getTargetProfile(Long targetID) throws ConfigurationException {
		return getProfile(getSetting("target." + targetID + ".profile"));
	}

	public static SQLProfile.Target getTargetInstance(Long targetID) throws ConfigurationException {
		return ((SQLProfile) getTargetProfile(targetID)).getTargetInstance(targetID);
	}

	public static String getTargetDescription(Long targetID, String language) {
		return getSetting("target." + targetID + ".description");
	}

	/** The targets by id, with their descriptions. */
	public static Map<Long, String> getTargets() {
		Map<Long, String> targets = new LinkedHashMap<Long, String>();
		TreeSet<Long> ids = new TreeSet<Long>();
		for (String name : SETTINGS.stringPropertyNames())
			if (name.matches("target\\.\\d+\\.profile"))
				ids.add(Long.valueOf(name.split("\\.")[1]));
		for (Long id : ids)
			targets.put(id, getTargetDescription(id, null));
		return targets;
	}

	/** Hands each instance of the target's population to the executor, and reports it when accepted. */
	public static void processTargetList(Long targetID, ITargetBusinessExecutor<IBeanAttributes> executor) throws Exception {
		SQLProfile.Target target = getTargetInstance(targetID);
		for (Instance instance : target.getPopulation())
			if (executor.execute(instance, instance, target, null, instance, null, null))
				executor.reportBusinessInstancePass(instance);
	}
}
