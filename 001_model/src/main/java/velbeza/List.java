package velbeza;

/**
 * The gateway's List record; no call reads its fields, so it carries none.
 */
public class List implements java.io.Serializable {
}
