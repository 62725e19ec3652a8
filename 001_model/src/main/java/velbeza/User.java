package velbeza;

/**
 * The gateway's User record; no call reads its fields, so it carries none.
 */
public class User implements java.io.Serializable {
}
