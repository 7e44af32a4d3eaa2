// Stand-in for Brigadier's Message: text carried by a command error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
