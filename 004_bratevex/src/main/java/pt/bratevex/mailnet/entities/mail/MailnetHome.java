package pt.bratevex.mailnet.entities.mail;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * MAILnet's home page: where the other stages send a user, with the result messages that say why (a user
 * without a MAILnet account, from MailnetList).
 */
@StageDefinition(name = "MAILnet", service = "MailnetHomeService")
@View(target = "mailnet/mail/MailnetHome.jsp")
public class MailnetHome {
}
