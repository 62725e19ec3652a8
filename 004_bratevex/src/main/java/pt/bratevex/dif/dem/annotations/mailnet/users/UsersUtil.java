package pt.bratevex.dif.dem.annotations.mailnet.users;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

/**
 * Called by the source that MailNetAnnotationLogic adds to stages.
 */
public class UsersUtil {

	public static BackOfficeUserMailNet newBackOfficeUser(IDIFContext context) {
		return new BackOfficeUserMailNet(context.getSession().getUser());
	}
}
