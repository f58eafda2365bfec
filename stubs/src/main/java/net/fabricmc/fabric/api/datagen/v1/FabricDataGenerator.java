package net.fabricmc.fabric.api.datagen.v1;

/** Stand-in for Fabric API's data generator, which the host hands to each datagen entrypoint. */
public class FabricDataGenerator {
}
