// Stand-in for the web framework's base class of mail settings.
package pt.bratevex.dif.utils.mail;

public abstract class AbstractMailConfiguration implements IMailConfiguration {
}
