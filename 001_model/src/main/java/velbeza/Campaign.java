package velbeza;

/**
 * The gateway's Campaign record; no call reads its fields, so it carries none.
 */
public class Campaign implements java.io.Serializable {
}
