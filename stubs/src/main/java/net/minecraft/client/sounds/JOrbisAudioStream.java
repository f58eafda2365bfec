/*
 * Decodes Ogg Vorbis with JOrbis: the constructor reads the first page and then three header
 * packets, readPacket pulls more pages from the input whenever the stream state has no whole
 * packet, and readChunk feeds packets to the decoder until it has samples, hands them to the
 * consumer frame by frame, channel after channel, and marks them read.
 */
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import it.unimi.dsi.fastutil.floats.FloatConsumer;

/**
 * Stand-in for Minecraft's Ogg Vorbis stream: decodes with JOrbis and hands on the samples as
 * floats in -1..1, interleaved channel by channel, in a 16-bit signed little-endian format.
 */
public class JOrbisAudioStream implements AutoCloseable {
    private static final int READ_SIZE = 4096;
    private final InputStream input;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final DspState dsp = new DspState();
    private final Block block = new Block(dsp);
    private final float[][][] pcm = new float[1][][];
    private final int[] offsets;

    /** Reads the three Vorbis headers; input that is not Ogg Vorbis throws an IOException. */
    public JOrbisAudioStream(InputStream input) throws IOException {
        this.input = input;
        sync.init();
        info.init();
        Comment comment = new Comment();
        comment.init();
        if (!readPage()) throw new IOException("Not an Ogg stream");
        stream.init(page.serialno());
        stream.pagein(page);
        for (int i = 0; i < 3; i++) {
            if (!readPacket() || info.synthesis_headerin(comment, packet) < 0) {
                throw new IOException("Not a Vorbis stream");
            }
        }
        dsp.synthesis_init(info);
        block.init(dsp);
        offsets = new int[info.channels];
    }

    public AudioFormat getFormat() {
        return new AudioFormat(info.rate, 16, info.channels, true, false);
    }

    /** Decodes the next part of the stream into the consumer; false at the end of the stream. */
    public boolean readChunk(FloatConsumer output) throws IOException {
        while (true) {
            int samples = dsp.synthesis_pcmout(pcm, offsets);
            if (samples > 0) {
                for (int i = 0; i < samples; i++) {
                    for (int channel = 0; channel < offsets.length; channel++) {
                        output.accept(pcm[0][channel][offsets[channel] + i]);
                    }
                }
                dsp.synthesis_read(samples);
                return true;
            }
            if (!readPacket()) return false;
            if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
        }
    }

    private boolean readPacket() throws IOException {
        while (stream.packetout(packet) != 1) {
            if (!readPage()) return false;
            stream.pagein(page);
        }
        return true;
    }

    private boolean readPage() throws IOException {
        while (sync.pageout(page) != 1) {
            int offset = sync.buffer(READ_SIZE);
            int read = input.read(sync.data, offset, READ_SIZE);
            if (read <= 0) return false;
            sync.wrote(read);
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
