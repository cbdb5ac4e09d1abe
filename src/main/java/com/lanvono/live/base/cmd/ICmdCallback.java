/*
 * Empty interface with no methods; implementing it adds only a type.
 */
package com.lanvono.live.base.cmd;

public interface ICmdCallback {
}
