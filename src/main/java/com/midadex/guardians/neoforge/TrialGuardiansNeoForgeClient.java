/*
 * Wires up everything only the client needs: renderers for every mod entity, champion cue styles,
 * the slash-effect receiver and manager, and a per-frame world render hook. The annotated method
 * is picked up automatically on the mod bus, and only on the client. construct must be called
 * explicitly from the mod constructor. It registers cue styles and the receiver at once, defers
 * manager setup to the client-setup event, and attaches the render listener to the game bus rather
 * than the mod bus.
 */
package com.midadex.guardians.neoforge;

import com.midadex.guardians.client.champion.ChampionCueStyles;
import com.midadex.guardians.client.champion.WorldRenderHook;
import com.midadex.guardians.client.render.GuardianRenderers;
import com.midadex.guardians.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side wiring for the NeoForge loader.
 *
 * <ul>
 *   <li>Entity renderers use NeoForge's {@link EntityRenderersEvent.RegisterRenderers}.</li>
 *   <li>Champion cue styles + slash-effect client receiver register in
 *       {@link #construct(IEventBus)}; the slash-effect manager initializes
 *       on the FML client-setup event.</li>
 *   <li>World-render bridge rides on {@link RenderLevelStageEvent}.</li>
 * </ul>
 *
 * Common registries ({@code RegisterEvent}, {@code EntityAttributeCreationEvent})
 * stay wired in {@link TrialGuardiansNeoForge} since the server needs
 * them too.
 */
@EventBusSubscriber(modid = "trial_guardians",
        bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class TrialGuardiansNeoForgeClient {

    private TrialGuardiansNeoForgeClient() {}

    /** Register non-annotation client hooks (slash-effect net receiver,
     *  champion cue styles, world-render bridge). Called from the mod
     *  constructor for {@link Dist#CLIENT}. */
    public static void construct(IEventBus modBus) {
        // Cue styles and the slash-effect receiver are registered during mod construction, before
        // any lifecycle event has fired.
        ChampionCueStyles.register();
        com.midadex.guardians.client.champion.SlashEffectManager.registerReceiver();
        // Manager initialization waits for FMLClientSetupEvent instead of running here with the
        // receiver.
        modBus.addListener(net.neoforged.fml.event.lifecycle.FMLClientSetupEvent.class, e ->
                com.midadex.guardians.client.champion.SlashEffectManager.init());
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, event -> {
            // RenderLevelStageEvent fires for several stages every frame. Returning early on all
            // but AFTER_ENTITIES makes the hook run once per frame, after entities have been
            // drawn.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
            // The hook draws into the game's shared buffer source rather than one of its own,
            // using the event's pose stack, camera and partial tick.
            WorldRenderHook.fire(event.getPoseStack(),
                    event.getCamera(),
                    Minecraft.getInstance().renderBuffers().bufferSource(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(false));
        });
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each call pairs a type with a factory that takes the renderer context. The type fields
        // must already be non-null, so this relies on ModEntities.register having run during
        // entity registration.
        event.registerEntityRenderer(ModEntities.MINOTAUR,      GuardianRenderers::minotaur);
        event.registerEntityRenderer(ModEntities.PHOENIX,       GuardianRenderers::phoenix);
        event.registerEntityRenderer(ModEntities.HYDRA,         GuardianRenderers::hydra);
        // Pylon and fang use their renderer constructors directly instead of a GuardianRenderers
        // factory method.
        event.registerEntityRenderer(ModEntities.MINOTAUR_PYLON,
                com.midadex.guardians.client.render.MinotaurPylonRenderer::new);
        event.registerEntityRenderer(ModEntities.HYDRA_FANG,
                com.midadex.guardians.client.render.HydraFangRenderer::new);
        event.registerEntityRenderer(ModEntities.PHOENIX_BIRD,
                GuardianRenderers::phoenixBird);
        event.registerEntityRenderer(ModEntities.CHAMPION, GuardianRenderers::champion);
        event.registerEntityRenderer(ModEntities.CHAMPION_KNIFE,
                GuardianRenderers::championKnife);
    }
}
