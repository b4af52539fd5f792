package com.talvetra.gamesdk.api;

/**
 * Stand-in for the social SDK's game server hook: the game's server id.
 */
public interface GameServer {
    String gameServer();
}
