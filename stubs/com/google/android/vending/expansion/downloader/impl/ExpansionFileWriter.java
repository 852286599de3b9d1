/*
 * Part of the stand-in for the APK expansion downloader library: makes the content that the
 * stand-in "downloads". The expansion file is a zip archive holding a small placeholder PNG (a
 * solid coloured square, made in code) for every image path the application asks the archive for,
 * and a stored padding entry of zeros that brings the file to exactly the size the store lists.
 *
 * The paths: those the code names itself (skills, timed-potion buffs, the map's faction flags) and
 * a fixed set for the images that the game's server names (as ".../assets/<path>"); the game-server
 * stand-in's data uses paths from this set.
 */
package com.google.android.vending.expansion.downloader.impl;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ExpansionFileWriter {

    interface ProgressListener {
        /**
         * Called as the file grows; throwing stops the writing.
         */
        void onProgress(long written, long total) throws IOException;
    }

    private static final String[] SKILLS = { "Attack_Stance", "Axe", "Bow", "Chained_Attack",
            "Charge", "Counter_Attack", "Crafting", "Crit_Hit", "Crossbow", "Curse", "Daggers",
            "Defence_Stance", "Defencive_Move", "Extra_Strike", "Flaming_Arrow",
            "Fountain_of_Spirit", "Gathering", "Hammers", "Headshot", "Heal", "Heavy_Armor",
            "Javelins", "Light_Armor", "Medium_Armor", "Might", "Offencive_Move", "Perception",
            "Poison", "Polearm", "Power_Blow", "Precise_Strike", "Processing", "Reflexes",
            "Shield", "Sholar", "Spirit_Armor", "Staff", "Swords", "Vigor" };

    private static final String[] BUFFS = { "01", "02", "03", "04", "05", "08" };

    private static final String[] FLAGS = { "hunters", "warriors", "nobles", "imperial",
            "neutral" };

    /** Tile icons, asked for by bare name as images/maps/<icon>.png. */
    private static final String[] TILE_ICONS = { "quest", "battle", "danger", "mine", "gather",
            "travel" };

    private static final String[] MAP_BACKGROUNDS = { "images/maps/village.png",
            "images/maps/world.png", "images/maps/province.png" };

    private static final String FOG_OF_WAR = "images/maps/fog_of_war.png";

    private static final String PADDING_ENTRY = "padding.bin";

    /** 1 January 2016, so that the archive's bytes do not depend on the day it is made. */
    private static final long ENTRY_TIME = 1451606400000L;

    private static final int CHUNK = 256 * 1024;

    private ExpansionFileWriter() {
    }

    /**
     * @return every path in the archive, with the placeholder's side in pixels.
     */
    static Map<String, Integer> imagePaths() {
        Map<String, Integer> paths = new LinkedHashMap<String, Integer>();
        for (String skill : SKILLS) {
            paths.put("images/skills/" + skill + ".png", 64);
        }
        // the skill code's fallback key has no extension
        paths.put("images/skills/skill_hero_level", 64);
        for (String buff : BUFFS) {
            paths.put("images/items/consumable/potion/potion_timed_" + buff + ".png", 64);
            paths.put("images/items/consumable/potion/potion_timed_n" + buff + ".png", 64);
        }
        for (String flag : FLAGS) {
            paths.put("images/maps/flags/" + flag + ".png", 32);
        }
        for (String icon : TILE_ICONS) {
            paths.put("images/maps/" + icon + ".png", 24);
        }
        for (String background : MAP_BACKGROUNDS) {
            paths.put(background, 1024);
        }
        paths.put(FOG_OF_WAR, 1024);
        for (int i = 1; i <= 16; i++) {
            String n = String.format("%02d", i);
            paths.put("images/maps/buildings/building_" + n + ".png", 128);
            paths.put("images/maps/nodes/node_" + n + ".png", 96);
        }
        for (int i = 1; i <= 8; i++) {
            String n = String.format("%02d", i);
            // avatars, each with the "_head" picture that ImageUtil.getHeroHead asks for
            paths.put("images/heroes/hero_" + n + ".png", 128);
            paths.put("images/heroes/hero_" + n + "_head.png", 64);
            paths.put("images/mercs/merc_" + n + ".png", 128);
            paths.put("images/mercs/merc_" + n + "_head.png", 64);
            paths.put("images/enemies/enemy_" + n + ".png", 128);
            paths.put("images/items/weapons/weapon_" + n + ".png", 64);
            paths.put("images/items/armor/armor_" + n + ".png", 64);
            paths.put("images/items/consumable/consumable_" + n + ".png", 64);
        }
        for (int i = 1; i <= 12; i++) {
            paths.put(String.format("images/resources/resource_%02d.png", i), 64);
        }
        for (int i = 1; i <= 5; i++) {
            paths.put("images/factions/faction_" + i + ".png", 128);
        }
        return paths;
    }

    /**
     * Writes the archive to the file, exactly size bytes long.
     */
    static void write(File file, long size, ProgressListener listener) throws IOException {
        List<Image> images = makeImages();

        // The archive without padding: its length plus the padding's is the file's length, since
        // the padding's length does not change any header's size.
        CountingOutputStream dryRun = new CountingOutputStream(null);
        writeArchive(dryRun, images, 0, new CRC32().getValue(), size, null);
        long padding = size - dryRun.count;
        if (padding < 0) {
            throw new IOException("The placeholder images exceed " + size + " bytes");
        }

        CountingOutputStream out = new CountingOutputStream(
                new BufferedOutputStream(new FileOutputStream(file), CHUNK));
        try {
            writeArchive(out, images, padding, crcOfZeros(padding), size, listener);
        } finally {
            out.close();
        }
        if (file.length() != size) {
            throw new IOException("Wrote " + file.length() + " bytes instead of " + size);
        }
        listener.onProgress(size, size);
    }

    private static void writeArchive(CountingOutputStream out, List<Image> images, long padding,
            long paddingCrc, long size, ProgressListener listener) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        for (Image image : images) {
            putStored(zip, image.path, image.png.length, image.crc);
            zip.write(image.png);
            zip.closeEntry();
        }

        putStored(zip, PADDING_ENTRY, padding, paddingCrc);
        byte[] zeros = new byte[CHUNK];
        long left = padding;
        while (left > 0) {
            int n = (int) Math.min(CHUNK, left);
            zip.write(zeros, 0, n);
            left -= n;
            if (listener != null) {
                listener.onProgress(out.count, size);
            }
        }
        zip.closeEntry();
        zip.finish();
    }

    private static void putStored(ZipOutputStream zip, String name, long length, long crc)
            throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(length);
        entry.setCompressedSize(length);
        entry.setCrc(crc);
        entry.setTime(ENTRY_TIME);
        zip.putNextEntry(entry);
    }

    private static long crcOfZeros(long length) {
        CRC32 crc = new CRC32();
        byte[] zeros = new byte[CHUNK];
        long left = length;
        while (left > 0) {
            int n = (int) Math.min(CHUNK, left);
            crc.update(zeros, 0, n);
            left -= n;
        }
        return crc.getValue();
    }

    private static List<Image> makeImages() throws IOException {
        List<Image> images = new ArrayList<Image>();
        for (Map.Entry<String, Integer> path : imagePaths().entrySet()) {
            String name = path.getKey();
            int side = path.getValue();
            // a colour of its own for each path; the fog of war is half transparent
            int alpha = FOG_OF_WAR.equals(name) ? 0x80 : 0xFF;
            int rgb = (name.hashCode() & 0xFFFFFF) | 0x404040;
            images.add(new Image(name, solidPng(side, side, alpha << 24 | rgb)));
        }
        return images;
    }

    /**
     * @return a PNG file (8-bit RGBA) of one colour.
     */
    static byte[] solidPng(int width, int height, int argb) throws IOException {
        byte[] row = new byte[1 + width * 4];
        for (int x = 0; x < width; x++) {
            row[1 + x * 4] = (byte) (argb >> 16);
            row[2 + x * 4] = (byte) (argb >> 8);
            row[3 + x * 4] = (byte) argb;
            row[4 + x * 4] = (byte) (argb >>> 24);
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int y = 0; y < height; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) {
                compressed.write(buffer, 0, deflater.deflate(buffer));
            }
        }
        deflater.finish();
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[] { 8, 6, 0, 0, 0 }); // 8 bits, RGBA, deflate, no filter, no interlace
        writeChunk(png, "IHDR", header.toByteArray());
        writeChunk(png, "IDAT", compressed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream png, String type, byte[] data)
            throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static final class Image {
        final String path;
        final byte[] png;
        final long crc;

        Image(String path, byte[] png) {
            this.path = path;
            this.png = png;
            CRC32 crc32 = new CRC32();
            crc32.update(png);
            this.crc = crc32.getValue();
        }
    }

    /**
     * Counts the bytes written; without a target it only counts.
     */
    private static final class CountingOutputStream extends FilterOutputStream {
        long count;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            if (out != null) {
                out.write(b);
            }
            count++;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (out != null) {
                out.write(b, off, len);
            }
            count += len;
        }

        @Override
        public void flush() throws IOException {
            if (out != null) {
                out.flush();
            }
        }

        @Override
        public void close() throws IOException {
            if (out != null) {
                out.close();
            }
        }
    }
}
