package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.un4seen.bass.BASS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private static String resource(String name) throws Exception {
        return Paths.get(AudioTest.class.getResource("/audio/" + name).toURI()).toString();
    }

    private static int open(String path) {
        return BassStreamFactory.createStream(path, 0, 0, BASS.BASS_STREAM_DECODE);
    }

    @Test
    public void opensEachFormatThroughItsDecoder() throws Exception {
        String[] names = {"tone.mp3", "tone.flac", "tone.opus"};
        int[] rates = {22050, 22050, 48000};
        for (int i = 0; i < names.length; i++) {
            int stream = open(resource(names[i]));
            assertNotEquals(names[i], 0, stream);
            BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
            BASS.BASS_ChannelGetInfo(stream, info);
            assertEquals(names[i], rates[i], info.freq);
            assertEquals(names[i], 1, info.chans);
            double seconds = BASS.BASS_ChannelBytes2Seconds(stream, BASS.BASS_ChannelGetLength(stream, BASS.BASS_POS_BYTE));
            assertEquals(names[i], 0.5, seconds, 0.1);
            BASS.BASS_StreamFree(stream);
        }
    }

    @Test
    public void fallsBackWhileDecodersAnswerAFormatError() throws Exception {
        File wavNamedFlac = File.createTempFile("song", ".flac");
        byte[] pcm = new byte[4000];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false), 2000),
                AudioFileFormat.Type.WAVE, wavNamedFlac);
        assertNotEquals(0, open(wavNamedFlac.getPath()));

        File flacNamedWav = File.createTempFile("song", ".wav");
        Files.copy(Paths.get(resource("tone.flac")), flacNamedWav.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertNotEquals(0, open(flacNamedWav.getPath()));

        File ape = File.createTempFile("song", ".ape");
        Files.write(ape.toPath(), "MAC \u0000\u0000 not decodable here".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, open(ape.getPath()));
        assertEquals(BASS.BASS_ERROR_FILEFORM, BassErrors.logError("open"));
    }

    @Test
    public void stopsAtAnErrorThatIsNotAboutTheFormat() {
        assertEquals(0, open(new File("missing.opus").getAbsolutePath()));
        assertEquals(BASS.BASS_ERROR_FILEOPEN, BassErrors.logError("open"));
        assertEquals("Can't open the file", BassErrors.describeError(BASS.BASS_ERROR_FILEOPEN));
    }

    @Test
    public void wrapsPcmInA44ByteHeader() throws Exception {
        File pcm = File.createTempFile("audio", ".pcm");
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8};
        Files.write(pcm.toPath(), data);
        File wav = new File(pcm.getParent(), "out/audio.wav");
        assertTrue(WavWriter.writeWavFile(AudioSampleConfig.create(44100, 2, 16), pcm, wav));

        byte[] written = Files.readAllBytes(wav.toPath());
        assertArrayEquals(data, Arrays.copyOfRange(written, 44, written.length));
        ByteBuffer header = ByteBuffer.wrap(written, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(written, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(36 + 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(written, 8, 8, StandardCharsets.US_ASCII));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(176400, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(written, 36, 4, StandardCharsets.US_ASCII));
        assertEquals(8, header.getInt(40));
    }

    @Test
    public void writesNoWavForAnEmptyPcm() throws Exception {
        File pcm = File.createTempFile("empty", ".pcm");
        File wav = new File(pcm.getPath() + ".wav");
        assertFalse(WavWriter.writeWavFile(AudioSampleConfig.create(44100, 2, 16), pcm, wav));
        assertFalse(wav.exists());
    }

    @Test
    public void startsBassOnceAndDescribesItsErrors() {
        assertTrue(BassInitializer.initialize());
        assertTrue(BassInitializer.initialize());
        assertEquals(0, BassErrors.logError("init"));
        assertEquals("Unsupported File Format", BassErrors.describeError(41));
        assertEquals("Codec is not available/supported", BassErrors.describeError(44));
        assertEquals("The channel/file has ended", BassErrors.describeError(45));
        assertEquals("Unknown Error", BassErrors.describeError(-1));
        assertEquals("Object Class Problem", BassErrors.describeError(2000));
        assertEquals("Unknown Error", BassErrors.describeError(12));
        assertFalse(BassErrors.isError(0));
        assertTrue(BassErrors.isError(-1));
    }
}
