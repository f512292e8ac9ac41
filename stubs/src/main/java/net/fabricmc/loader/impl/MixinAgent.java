// Stand-in (stubs/) for Fabric Loader's mixin set-up: a Java agent that starts the real Mixin
// (sponge-mixin) with the configs that the fabric.mod.json files name, then passes every class
// the application loads through Mixin's transformer. A mixin that fails to apply stops the run.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    static boolean started;

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        for (JsonObject mod : ModLoader.modDescriptions()) {
            for (String config : ModLoader.strings(mod, "mixins")) {
                Mixins.addConfiguration(config);
            }
        }
        LoaderMixinService.enterDefaultPhase();
        IMixinTransformer transformer = ((LoaderMixinService) MixinService.getService()).createTransformer();
        started = true;
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != ClassLoader.getSystemClassLoader() || name == null) {
                    return null;
                }
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable failure) {
                    // The JVM would swallow this and load the class unchanged.
                    failure.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
