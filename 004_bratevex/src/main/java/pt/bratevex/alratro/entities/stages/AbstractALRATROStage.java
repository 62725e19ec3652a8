package pt.bratevex.alratro.entities.stages;

/**
 * Base of ALRATRO's stages.
 */
public abstract class AbstractALRATROStage {

	/**
	 * @return whether the stage runs inside the application's back office, where the back-office user's
	 *         checks apply; the host that serves these stages is that back office.
	 */
	public Boolean getSIGESBORunning() {
		return Boolean.TRUE;
	}
}
