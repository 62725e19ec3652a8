package velbeza;

/**
 * The gateway's MemberData record; no call reads its fields, so it carries none.
 */
public class MemberData implements java.io.Serializable {
}
