package velbeza;

/**
 * The gateway's LogMessage record; no call reads its fields, so it carries none.
 */
public class LogMessage implements java.io.Serializable {
}
