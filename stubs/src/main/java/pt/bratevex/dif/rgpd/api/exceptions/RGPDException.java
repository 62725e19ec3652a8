// Stand-in for the web framework's consent manager error.
package pt.bratevex.dif.rgpd.api.exceptions;

public class RGPDException extends Exception {

	private static final long serialVersionUID = 1L;

	public RGPDException(String message) {
		super(message);
	}
}
