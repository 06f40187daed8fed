/*
 * Forge constructs this class to load the mod. It gets the mod event bus and passes it to content
 * registration, then creates the config files, then registers the network channel. Last, it
 * subscribes the instance to the global Forge event bus.
 */
package com.beldatia.simplequests;

import com.beldatia.simplequests.config.ConfigBootstrap;
import com.beldatia.simplequests.content.ModContent;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SimpleQuestsMod.MOD_ID)
public class SimpleQuestsMod {

    public static final String MOD_ID = "simplequests";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SimpleQuestsMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModContent.register(modBus);
        ConfigBootstrap.createConfigFiles();
        SimpleQuestsNetwork.register();

        MinecraftForge.EVENT_BUS.register(this);
    }
}
