// Stand-in (stubs/) for Fabric API's PacketSender. The mod sends through ServerPlayNetworking instead.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
