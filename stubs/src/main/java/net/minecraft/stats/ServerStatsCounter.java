// Stand-in for Minecraft's ServerStatsCounter: the statistics of a player on the server.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {}
