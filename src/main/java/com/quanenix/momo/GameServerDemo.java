/*
 * Supplies the SDK's GameServer interface with a fixed game server ID through one lazily created
 * shared instance.
 */
package com.quanenix.momo;

import com.talvetra.gamesdk.api.GameServer;

public class GameServerDemo implements GameServer {
    private static GameServerDemo instance = null;

    private GameServerDemo(){
    }

    public static GameServerDemo getInstance(){
        // The instance is created on the first call, and later calls return the same object.
        if(instance == null){
            instance = new GameServerDemo();
        }
        return instance;
    }

    @Override
    public String gameServer(){
        //返回游戏服ID
        return "beijing01";
    }
}
