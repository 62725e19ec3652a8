package velbeza;

/**
 * The gateway's DeliveryReport record; no call reads its fields, so it carries none.
 */
public class DeliveryReport implements java.io.Serializable {
}
