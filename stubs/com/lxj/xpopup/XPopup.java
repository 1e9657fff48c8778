// Small replacement for XPopup (com.lxj.xpopup). No line here uses its builder, so the class is empty.
package com.lxj.xpopup;

public class XPopup {
}
