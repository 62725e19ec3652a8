package velbeza;

/**
 * The gateway's Reply record; no call reads its fields, so it carries none.
 */
public class Reply implements java.io.Serializable {
}
