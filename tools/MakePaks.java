// Writes the resource paks src/main/resources/RP<chunk>.rp (run from the project root:
// java tools/MakePaks.java). All content is placeholder: flat rectangles, short labels drawn with
// a JDK font, silent MIDI and six small stages. Formats (big-endian): a pak has ResourceFrameSet's
// layout; an image is a PNG; a frame set (Resources.loadFrames) is a u16 PNG length, the PNG sheet,
// a u8 count, then per frame u16 x, y, width, height and s16 offsetX, offsetY; a sprite model has
// SpriteModel.load's layout; the font (1055) is a frame set of the glyphs of chars 32..126; the
// texts (1090) are a u16 count and writeUTF strings; a level is the bit stream that
// GameCanvasBase.loadMap reads; a sound is a MIDI file.
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public class MakePaks {

    /**
     * A TreeMap keeps ids ascending, so main sees each chunk's entries in order.
     */
    static final Map<Integer, byte[]> RES = new TreeMap<>();
    static final Font FONT = new Font(Font.SANS_SERIF, Font.BOLD, 10);

    static void put(int id, byte[] data) {
        // Every id may be written once; a second put fails instead of silently replacing data.
        if (RES.put(id, data) != null) throw new IllegalStateException("duplicate id " + id);
    }

    /** Big-endian writer with SpriteModel's compact encodings. */
    static class Out extends DataOutputStream {
        Out() { super(new ByteArrayOutputStream()); }
        /**
         * writeByte keeps the low 8 bits, so s() writes -5 as 0xFB.
         */
        void u8(int v) { w(() -> writeByte(v)); }
        /**
         * writeShort keeps the low 16 bits, so negative values come out as s16, e.g. -8 as 0xFFF8.
         */
        void u16(int v) { w(() -> writeShort(v)); }
        /** Compact unsigned: one byte below 255, else 255 and a u16. */
        void c(int v) { if (v < 255) u8(v); else { u8(255); u16(v); } }
        /** Compact signed: one byte in -127..127, else -128 and an s16. */
        void s(int v) { if (v >= -127 && v <= 127) u8(v); else { u8(0x80); u16(v); } }
        void bytes(byte[] b) { w(() -> write(b)); }
        byte[] done() { return ((ByteArrayOutputStream) out).toByteArray(); }
        interface W { void run() throws IOException; }
        /**
         * Turns IOException into RuntimeException so writes can sit in lambdas and plain methods.
         */
        static void w(W f) { try { f.run(); } catch (IOException e) { throw new RuntimeException(e); } }
    }

    // ------------------------------------------------------------------ images

    static BufferedImage image(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); }

    static byte[] png(BufferedImage im) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Out.w(() -> ImageIO.write(im, "png", b));
        return b.toByteArray();
    }

    /** Text (FONT) with a dark one-pixel shadow; y is the top; centred on x when centre is set. */
    static void text(Graphics2D g, String s, int x, int y, int rgb, boolean centre) {
        g.setFont(FONT);
        FontMetrics fm = g.getFontMetrics();
        if (centre) x -= fm.stringWidth(s) / 2;
        g.setColor(new Color(0x101010));
        // drawString takes the baseline, so the ascent is added to make y the top; the shadow goes
        // first, one pixel down and right, and the text covers it.
        g.drawString(s, x + 1, y + fm.getAscent() + 1);
        g.setColor(new Color(rgb));
        g.drawString(s, x, y + fm.getAscent());
    }

    /** Flat rectangle (rgb < 0: transparent) with a darker border and an optional centred label. */
    static void box(Graphics2D g, int x, int y, int w, int h, int rgb, String label, int textRgb) {
        if (rgb >= 0) {
            g.setColor(new Color(rgb));
            g.fillRect(x, y, w, h);
            g.setColor(new Color(rgb).darker().darker());
            // Width and height minus one keep the border inside the w by h area.
            g.drawRect(x, y, w - 1, h - 1);
        }
        // Centres the label on a 13-pixel line height: for h = 24 the text starts 5 below y.
        if (label != null) text(g, label, x + w / 2, y + (h - 13) / 2, textRgb, true);
    }

    static byte[] picture(int w, int h, int rgb, String label) {
        BufferedImage im = image(w, h);
        box(im.createGraphics(), 0, 0, w, h, rgb, label, 0xFFFFFF);
        return png(im);
    }

    // ------------------------------------------------------------------ frame sets and models

    /** One frame: size, draw offset from the anchor, colour (-1 transparent), label. */
    record Fr(int w, int h, int ox, int oy, int rgb, String label, int textRgb) {
        Fr(int w, int h, int ox, int oy, int rgb) { this(w, h, ox, oy, rgb, null, 0xFFFFFF); }
        /** Standing on the anchor: centred on x, bottom at y. */
        static Fr stand(int w, int h, int rgb) { return new Fr(w, h, -w / 2, -h, rgb); }
    }

    /** Frame set: u16 png length, png (frames side by side), u8 n, n x (sx, sy, w, h, ox, oy). */
    static byte[] frameSet(Fr... fr) {
        // h starts at 1 so the sheet height is positive; the width is the sum of frame widths, so
        // at least one frame of nonzero width is needed.
        int w = 0, h = 1;
        for (Fr f : fr) { w += f.w; h = Math.max(h, f.h); }
        BufferedImage sheet = image(w, h);
        Graphics2D g = sheet.createGraphics();
        int[][] rects = new int[fr.length][];
        int x = 0;
        for (int i = 0; i < fr.length; i++) {
            Fr f = fr[i];
            box(g, x, 0, f.w, f.h, f.rgb, f.label, f.textRgb);
            // Frames sit side by side on the top row; the offsets may be negative and are written
            // as s16 through u16.
            rects[i] = new int[] {x, 0, f.w, f.h, f.ox, f.oy};
            x += f.w;
        }
        return sheet(sheet, rects);
    }

    /** The frame-set layout: the sheet's PNG, then each frame's region and draw offset. */
    static byte[] sheet(BufferedImage sheet, int[][] rects) {
        Out o = new Out();
        byte[] p = png(sheet);
        // The PNG length is a u16, so a sheet's PNG must stay below 65536 bytes.
        o.u16(p.length);
        o.bytes(p);
        // The frame count is one byte, so a set holds at most 255 frames; the font uses 95.
        o.u8(rects.length);
        for (int[] r : rects) for (int v : r) o.u16(v);
        return o.done();
    }

    /**
     * Sprite model (SpriteModel.load). Animation a has `steps` steps of 100; step k shows group
     * (k > 0 ? k : a) % groups unless seq[a] lists the groups. Group g draws frame g % frames and
     * has one part of type 0 covering that frame (plus `extra` parts). Animation `fall` moves down
     * 12 per step. The 6-bit value per animation is the offset of the animation that follows it
     * (next[a] - a; 0 loops). mv(a, dx, dy, n, t) gives animation a n steps of time t that each
     * move (dx, dy).
     */
    static class M {
        int anims = 24, steps = 4, groups = 24, fall = -1;
        Fr[] fr;
        int[][] seq = {}, extra = {};
        int[] next, dx = new int[64], dy = new int[64], len = new int[64], dur = new int[64];
        M(Fr... fr) { this.fr = fr; }
        M mv(int a, int x, int y, int n, int t) { dx[a] = x; dy[a] = y; len[a] = n; dur[a] = t; return this; }
        M size(int anims, int steps, int groups) { this.anims = anims; this.steps = steps; this.groups = groups; return this; }
        M seq(int[]... s) { seq = s; return this; }

        byte[] bytes() {
            Out o = new Out();
            int[][] sq = new int[anims][];
            for (int a = 0; a < anims; a++) {
                // A listed sequence replaces the generated one, including its length.
                if (a < seq.length && seq[a] != null) { sq[a] = seq[a]; continue; }
                // Steps come from mv() when given, else the model's default.
                sq[a] = new int[len[a] > 0 ? len[a] : steps];
                // With 4 steps and 24 groups animation 5 shows groups 5, 1, 2, 3: only step 0
                // depends on the animation.
                for (int k = 0; k < sq[a].length; k++) sq[a][k] = (k > 0 ? k : a) % groups;
            }
            o.u8(0);
            o.u16(anims);
            for (int[] s : sq) o.c(s.length);
            // Written as an offset from the animation itself: next {1, 2, 3, 4, 4} gives 1, 1, 1,
            // 1, 0, the last one looping.
            for (int a = 0; a < anims; a++) o.s(next != null ? next[a] - a : 0);
            // Every step of an animation gets the same time, 100 unless mv() set one.
            for (int a = 0; a < anims; a++) for (int g : sq[a]) o.c(dur[a] > 0 ? dur[a] : 100);
            for (int[] s : sq) for (int g : s) o.c(g);
            for (int a = 0; a < anims; a++) for (int g : sq[a]) o.s(dx[a]);
            // The fall animation always moves down 12 per step, whatever mv() gave it.
            for (int a = 0; a < anims; a++) for (int g : sq[a]) o.s(a == fall ? 12 : dy[a]);
            o.u16(groups);
            for (int g = 0; g < groups; g++) o.c(1);
            for (int g = 0; g < groups; g += 4) o.c(0);
            // Group g draws frame g modulo the number of frames, so 24 groups over one frame all
            // draw frame 0.
            for (int g = 0; g < groups; g++) o.c(g % fr.length);
            for (int g = 0; g < 2 * groups; g++) o.s(0);
            List<int[]> parts = new ArrayList<>();
            for (int g = 0; g < groups; g++) {
                Fr f = fr[g % fr.length];
                // Each group has its main part plus the shared extra parts.
                o.c(1 + extra.length);
                parts.add(new int[] {f.ox, f.oy, f.w, f.h, 0});
                parts.addAll(List.of(extra));
            }
            // Parts are written field by field across all groups: every x offset, then every y
            // offset as signed values, then widths, heights and types as unsigned.
            for (int i = 0; i < 5; i++) for (int[] p : parts) { if (i < 2) o.s(p[i]); else o.c(p[i]); }
            o.u16(0);
            return o.done();
        }
    }

    /**
     * A model and its frame set go under two separate ids.
     */
    static void pair(int model, int frames, M m) {
        put(model, m.bytes());
        put(frames, frameSet(m.fr));
    }

    /** A gameplay sprite: one rectangle standing on its anchor, 24 animations of 4 steps. */
    static M actor(int w, int h, int rgb) { return new M(Fr.stand(w, h, rgb)); }

    // ------------------------------------------------------------------ texts, font, sound

    static final String[] TEXTS = {
        "", "Enable sound?", "Start a new game? Current progress will be lost.", "Quit the game?",
        "Reset the high scores?", "Select", "Back", "Pause", "OK", "Delete",
        "", "Skip", "Back", "Next", "Yes", "No", "Continue", "New game", "Help", "Options",
        "High scores", "About", "Info", "Exit", "Story", "", "Bonus stage", "Stage clear", "Notice", "Final score",
        "Game over", "New record", "Resume", "Sound", "Main menu", "Chapter 1", "Chapter 2", "Chapter 3", "Chapter 4", "Chapter 5",
        "Sound", "Reset scores", "On", "Off",
        "Walk with left and right.", "Press up to jump.", "Press 1 or 3 to leap.", "Press fire to throw.",
        "Press down to crouch.", "Pick up items for points.", "Mind the enemies.", "Jump up to grab a vine.",
        "Press down to let go.", "The exit is to the right.", "Slopes make you slide.", "Health restores energy.",
        "Gems add to the score.", "Ammo lets you throw more.", "Take the ride to a bonus stage.",
        "Follow your friend.", "Stay close to your friend.", "",
        "A child grows up in the forest.", "Friends teach the ways of the wild.", "Now the journey begins.",
        "Cross the forest and find the exit.", "Climb down the hills and reach the exit.",
        "Get past the guards by the river.", "Help your friend through the ruins.", "The last path waits.",
        "Well done!^The journey is complete.^Thanks for playing.",
        "Keys:^4/6 or left/right: walk^2 or up: jump^1/3: leap^5 or fire: throw^8 or down: crouch^Right soft key: pause^Items:^Heart: health^Star: extra life^Gem: points^Pack: ammo^Danger:^Enemies hurt.^Falling off ends a life.^Goal:^Reach the exit to end a chapter.^Beat the guardian of the last path.",
        "Placeholder build.^Art, text and sound^are simple stand-ins.",
        "Collect items,^avoid enemies^and find the exit.",
    };

    static byte[] texts() {
        Out o = new Out();
        o.u16(TEXTS.length);
        // writeUTF prefixes each string with its u16 byte length in modified UTF-8.
        for (String s : TEXTS) Out.w(() -> o.writeUTF(s));
        return o.done();
    }

    /** Glyphs for chars 32..126, white with a dark shadow, 14 high, advance = width. */
    static byte[] font() {
        FontMetrics fm = image(1, 1).createGraphics().getFontMetrics(FONT);
        int w = 0;
        // One pixel per glyph beyond the char width leaves room for the shadow.
        for (char c = 32; c < 127; c++) w += fm.charWidth(c) + 1;
        BufferedImage sheet = image(w, 14);
        Graphics2D g = sheet.createGraphics();
        int[][] rects = new int[95][];
        int x = 0;
        for (char c = 32; c < 127; c++) {
            int cw = fm.charWidth(c) + 1;
            text(g, String.valueOf(c), x, 0, 0xFFFFFF, false);
            // Glyph c sits at index c - 32, so 32..126 fills all 95 entries.
            rects[c - 32] = new int[] {x, 0, cw, 14, 0, 0};
            x += cw;
        }
        return sheet(sheet, rects);
    }

    /** Format-0 MIDI file, one track: one second of silence, then end of track. */
    static final byte[] MIDI = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
        'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x81, 0x40, (byte) 0xFF, 0x2F, 0};

    // ------------------------------------------------------------------ levels

    /** Lead bits and number of 16-bit fields that addLevelObject reads per type (-1: no case). */
    static final int[] LEAD = new int[95], N16 = new int[95];
    static {
        // Types left at -1 have no case, and stage rejects them.
        java.util.Arrays.fill(N16, -1);
        int[][] t = { // {lead, n16, types...}
            {1, 2, 1}, {4, 8, 2}, {3, 8, 3}, {2, 8, 4}, {0, 6, 8}, {0, 0, 12, 50, 51, 52, 53, 67, 69, 71, 72, 73, 74,
                75, 76, 82, 83, 84, 85, 86, 88, 89, 90, 91, 92, 93},
            {4, 10, 35, 46}, {2, 10, 43}, {4, 8, 44}, {6, 10, 45, 49, 54}, {4, 11, 55}, {7, 10, 56}, {2, 0, 57, 70, 77},
            {3, 3, 64, 94}, {3, 0, 78}, {6, 0, 79}, {3, 1, 80, 81}, {5, 0, 87}};
        // Each row is {lead bits, 16-bit fields, types...}; types not listed keep lead 0.
        for (int[] r : t) for (int i = 2; i < r.length; i++) { LEAD[r[i]] = r[0]; N16[r[i]] = r[1]; }
        // Set after the table, which gave 77 no fields: 77 keeps its 2 lead bits but reads 8
        // fields.
        N16[77] = 8;
        // These types read no lead bits and three 16-bit fields.
        for (int ty : new int[] {5, 6, 7, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
            33, 34, 36, 37, 38, 39, 40, 41, 42, 47, 48, 58, 59, 60, 61, 63, 65, 66}) N16[ty] = 3;
    }

    static class Bits {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int cur, n;
        void put(int bits, int v) {
            // A value must fit its width and lie in 0..65535; && binds before ||, so 16 bits
            // checks only the range.
            if (bits < 16 && v >>> bits != 0 || v < 0 || v > 65535) throw new IllegalArgumentException(bits + ":" + v);
            for (int i = bits - 1; i >= 0; i--) {
                // Bits go out most significant first and fill each byte from the top.
                cur = cur << 1 | (v >> i & 1);
                if (++n == 8) { b.write(cur); cur = n = 0; }
            }
        }
        /**
         * The last byte is padded with zero bits: put(1, 1) then done() gives 0x80.
         */
        byte[] done() { while (n != 0) put(1, 0); return b.toByteArray(); }
    }

    /**
     * Id 8192 is chunk 8, entry 0 under main's id >> 10 rule.
     */
    static final int SHEET = 8192; // tile sheet: tiles 1 ground, 2 brick, 3 platform, 4 spikes

    /**
     * A stage: floor in the last two rows, platforms {from, to} three rows above it, walls
     * {from, to, height} standing on it and pits {from, to, -1} through it, spawn at column 2 on
     * the floor, and objects given as {type, column, rows above the floor (surface they stand on),
     * lead value, 16-bit fields...}; x is the column centre, y one pixel above that surface.
     */
    static byte[] stage(int cols, int rows, int[][] platforms, int[][] objs) {
        // The floor takes the last two rows: with 20 rows, rows 18 and 19.
        int floor = rows - 2;
        int[][] map = new int[rows][cols];
        for (int x = 0; x < cols; x++) map[floor][x] = map[floor + 1][x] = 1;
        // Walls come first; two-entry platforms and pits add no wall rows, as their height counts
        // as 0 or below.
        for (int[] p : platforms)
            for (int x = p[0]; x <= p[1]; x++)
                for (int h = 1; h <= (p.length > 2 ? p[2] : 0); h++) map[floor - h][x] = 2;
        for (int[] p : platforms)
            if (p.length > 2 && p[2] < 0) for (int x = p[0]; x <= p[1]; x++) map[floor][x] = map[floor + 1][x] = 0;
        for (int[] p : platforms)
            if (p.length == 2) for (int x = p[0]; x <= p[1]; x++) map[floor - 3][x] = x == p[0] ? 4 : x == p[1] ? 2 : 3;
        Bits b = new Bits();
        // Seven fixed header fields as {bits, value}; the third is the tile sheet's id.
        for (int[] v : new int[][] {{16, 4}, {8, 4}, {16, SHEET}, {8, 16}, {8, 16}, {16, 0}, {16, 0}}) b.put(v[0], v[1]);
        // Two flag bits per tile 0..4: the first set for every tile but 0, the second only for
        // tile 4.
        for (int t = 0; t <= 4; t++) { b.put(1, t == 0 ? 0 : 1); b.put(1, t == 4 ? 1 : 0); }
        b.put(16, cols);
        b.put(16, rows);
        // The map goes row by row, one byte per tile, so tile numbers stay below 256.
        for (int[] row : map) for (int t : row) b.put(8, t);
        b.put(16, 2);
        // The spawn: column 2, the row just above the floor.
        b.put(16, floor - 1);
        Map<Integer, List<int[]>> byType = new TreeMap<>();
        // Objects are grouped by type in ascending order; the 8-bit count allows at most 255 types
        // per stage.
        for (int[] o : objs) byType.computeIfAbsent(o[0], k -> new ArrayList<>()).add(o);
        b.put(8, byType.size());
        for (var e : byType.entrySet()) {
            int ty = e.getKey();
            b.put(8, ty);
            b.put(16, e.getValue().size());
            for (int[] o : e.getValue()) {
                // A record may leave out trailing fields, which are written as 0, but may not
                // carry more than its type reads.
                if (N16[ty] < 0 || o.length > 4 + N16[ty]) throw new IllegalArgumentException("type " + ty);
                // Column centre: column 5 gives x 88.
                b.put(16, o[1] * 16 + 8);
                // With 20 rows the floor is row 18, so an object 3 rows up gets y (18 - 3) * 16 -
                // 1 = 239.
                b.put(16, (floor - o[2]) * 16 - 1);
                // A type with 0 lead bits writes nothing here, and its lead value must then be 0
                // or put throws.
                b.put(LEAD[ty], o[3]);
                for (int i = 0; i < N16[ty]; i++) b.put(16, 4 + i < o.length ? o[4 + i] : 0);
            }
        }
        return b.done();
    }

    /** Enemy record fields col2..11 with col9 = hp; patrol bounds (tiles) in col3/col4 when given. */
    static int[] foe(int type, int col, int rowsUp, int lead, int hp, int left, int right) {
        // The copy fills 12 slots, so foe only fits types that read at least 8 fields; type 2
        // gives a 12-entry record.
        int[] r = new int[4 + N16[type]];
        System.arraycopy(new int[] {type, col, rowsUp, lead, 0, left, right, 0, 0, 0, 0, hp}, 0, r, 0, 12);
        return r;
    }

    /** Decor objects of the given types, spread along the floor from column 2, `step` apart. */
    static int[][] decor(int step, int... types) {
        int[][] r = new int[types.length][];
        // Column 2 + step * i on the floor, lead 0, no fields.
        for (int i = 0; i < types.length; i++) r[i] = new int[] {types[i], 2 + step * i, 0, 0};
        return r;
    }

    static int[][] cat(int[][]... parts) {
        List<int[]> l = new ArrayList<>();
        for (int[][] p : parts) l.addAll(List.of(p));
        return l.toArray(new int[0][]);
    }

    /**
     * Four platforms and a two-row wall at column 16.
     */
    static final int[][] PLAT = {{8, 13}, {18, 23}, {28, 33}, {37, 42}, {16, 16, 2}};

    static void levels() {
        put(1088, stage(48, 20, PLAT, cat(decor(4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17), new int[][] {
            {1, 5, 0, 0, 1}, {79, 15, 0, 0}, {79, 26, 0, 7}, {77, 44, 0, 0},
            {3, 10, 3, 0, 0, 8, 13}, foe(2, 20, 3, 0, 30, 18, 23), {44, 30, 3, 0, 0, 30, 32, 0, 0, 0, 1},
            {57, 35, 4, 0}, {57, 33, -1, 1}})));
        put(1089, stage(48, 38, PLAT, cat(decor(3, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 61), new int[][] {
            {1, 5, 0, 0, 2}, {79, 14, 0, 15}, {79, 25, 0, 23}, {77, 44, 0, 0},
            {69, 25, 3, 0}, foe(35, 23, 3, 0, 30, 0, 0), {41, 9, 6, 0}, {42, 36, 7, 0}, {64, 11, 5, 0},
            {67, 34, 4, 0}})));
        // The same layout with a pit through columns 25 and 26.
        int[][] pit = cat(PLAT, new int[][] {{25, 26, -1}});
        // the hopper (46) waits 6 rows up, as its shots start 60 below it; it and the walker (49) aim (col2 1)
        put(2149, stage(48, 20, pit, cat(decor(3, 29, 30, 31, 32, 33, 34, 36, 37, 38, 39, 40), new int[][] {
            {1, 5, 0, 0, 3}, {79, 15, 0, 30}, {79, 27, 0, 34}, {77, 44, 0, 0}, foe(43, 10, 3, 0, 30, 8, 13),
            {46, 15, 6, 0, 1, 0, 0, 0, 0, 0, 0, 30}, {49, 30, 3, 0, 1, 28, 33, 0, 0, 0, 0, 30},
            {70, 39, 3, 0}, {87, 24, 0, 0}})));
        // past 1800 px an arena: the fighter (45) wakes at the message-44 door, and its defeat opens
        // the exit (col7 10 until then)
        put(2150, stage(132, 20, PLAT, cat(decor(4, 47, 48, 50, 51, 52, 53, 58, 59, 60), new int[][] {
            {1, 5, 0, 0, 4}, {1, 110, 0, 0, 44}, {79, 15, 0, 38}, {77, 129, 0, 0, 0, 0, 0, 0, 0, 10},
            foe(54, 10, 6, 0, 30, 0, 0), {78, 19, 0, 0}, foe(45, 122, 12, 0, 60, 0, 0),
            {80, 35, 6, 0, 1}, {81, 41, 0, 0, 0}, {81, 7, 0, 0, 1}})));
        put(2151, stage(48, 20, PLAT, cat(decor(4, 63, 65, 66, 71, 72, 73, 74, 75, 76), new int[][] {
            {1, 5, 0, 0, 5}, {79, 15, 0, 0}, {77, 44, 0, 0}, {69, 35, 3, 0},
            foe(55, 9, 3, 0, 30, 8, 13), foe(55, 12, 3, 0, 30, 10, 13), {88, 39, 3, 0}, {94, 41, 3, 0},
            {4, 25, 5, 0, 1, 23, 27}, {4, 10, 0, 0, 0}})));
        put(3092, stage(32, 20, new int[][] {{8, 12}, {17, 23}}, cat(decor(3, 82, 83, 84, 85, 86, 89, 90, 91, 92, 93),
            new int[][] {{1, 4, 0, 0, 7}, {79, 10, 0, 7}, {77, 28, 0, 0}, foe(56, 20, 0, 0, 100, 0, 0),
                {44, 6, 0, 0, 0, 6, 12, 0, 0, 0, 1}})));
        BufferedImage t = image(64, 16);
        Graphics2D g = t.createGraphics();
        int[] c = {0x8B5A2B, 0xA0402A, 0x707880, 0xC8C8D0};
        for (int i = 0; i < 4; i++) box(g, i * 16, 0, 16, 16, c[i], null, 0);
        g.setColor(new Color(0x404048));
        // Four grey triangles fill the fourth tile, x 48 to 64.
        for (int i = 0; i < 4; i++) g.fillPolygon(new int[] {48 + i * 4, 50 + i * 4, 52 + i * 4}, new int[] {16, 6, 16}, 3);
        put(SHEET, png(t));
    }

    // ------------------------------------------------------------------ everything else

    static final String[] MENU = {"Continue", "New game", "Help", "Options", "High scores", "About", "Info", "Exit"};

    static void sprites() {
        M player = actor(16, 32, 0x3070FF);
        // Only animations 3 and 14 get listed sequences; null entries keep the generated ones.
        player.seq = new int[15][];
        // Both share one eight-step sequence, group 3 first.
        player.seq[3] = player.seq[14] = new int[] {3, 1, 2, 3, 4, 5, 6, 7};
        player.fall = 6;
        player.extra = new int[][] {{-6, -4, 12, 4, 1}}; // feet: part type 1, for the slope lines
        int[][] actors = { // model, frames, w, h, colour
            {1035, 1056, 16, 32, 0}, {1024, 1044, 16, 16, 0x902020}, {13312, 13315, 24, 16, 0x8060A0},
            {2049, 2070, 12, 12, 0xE0D020},
            {2054, 2080, 20, 24, 0xD04020}, {13313, 13316, 10, 10, 0x80FF80}, {5123, 5127, 148, 192, 0xD040D0},
            {2059, 2085, 20, 24, 0xC07010}, {2061, 2089, 20, 24, 0x805020}, {1036, 1057, 20, 20, 0xC01040},
            {2063, 2098, 20, 20, 0xFF80A0}, {2064, 2099, 40, 48, 0x7020A0}, {1042, 1063, 32, 8, 0x40C0C0},
            {1038, 1059, 8, 64, 0x30A030}, {2048, 2069, 32, 16, 0xC0A070}, {2067, 2107, 8, 8, 0xFFFFFF},
            {10240, 10241, 16, 8, 0x80C0FF}, {1029, 1049, 16, 16, 0x505050}, {1032, 1052, 12, 12, 0xFFC020},
            {1033, 1053, 16, 16, 0x807050}, {2056, 2082, 16, 16, 0x808020}, {1037, 1058, 16, 16, 0x602040},
            {13314, 13319, 16, 16, 0xB05030}, {1043, 1064, 12, 16, 0xE060E0}, {1041, 1062, 48, 8, 0x20A090},
            {2055, 2081, 16, 16, 0xFFFFA0}, {2065, 2100, 8, 8, 0xFF4040}, {2053, 2079, 8, 8, 0xFF8040},
            {7168, 7169, 8, 8, 0xC00000}};
        // {model, animation, dx, dy, steps[, step time]}: patrols and rides that move by their animations,
        // and step counts that let the game see the steps and ends it waits for (it advances some twice a
        // tick, and an animation it starts mid-tick then needs an odd count)
        int[][] moves = {{1024, 0, -2, 0, 4}, {1024, 1, 2, 0, 4}, {1024, 2, -2, 0, 4}, {1024, 3, 2, 0, 4},
            {13312, 0, -2, 0, 4}, {13312, 1, 2, 0, 4}, {2063, 0, -2, 0, 4}, {2063, 1, 2, 0, 4}, {2061, 4, -2, 0, 4},
            {2061, 5, 2, 0, 4}, {2054, 0, 0, 0, 40}, {2054, 1, 0, 0, 40}, {2054, 2, -4, 0, 6}, {2054, 3, 4, 0, 6},
            {2064, 0, -2, 0, 8}, {2064, 10, 2, 0, 8}, {2064, 18, 0, 0, 2}, {2064, 19, 0, 0, 2}, {2064, 20, 0, 0, 3},
            {2064, 21, 0, 0, 3}, {1042, 0, 4, 0, 16}, {2048, 0, 2, 4, 4}, {1033, 3, 0, 6, 4}, {2056, 1, 6, 0, 4},
            {1035, 6, 0, 12, 16}, {1035, 7, 0, 0, 16}, {1035, 13, 0, -12, 4}, {1035, 15, 0, 12, 8},
            {1035, 17, 0, 8, 4}, {1035, 18, 0, 10, 8}, {1037, 0, 0, 0, 250},
            {5123, 0, 0, 0, 15, 150}, {5123, 1, 0, 0, 11, 150}, {5123, 2, 0, 0, 5}, {5123, 3, 0, 0, 15, 150},
            {5123, 4, 0, 0, 11}, {5123, 7, 0, 0, 5}, {2059, 2, 0, 0, 5}, {2059, 3, 0, 0, 5}, {2061, 1, 0, 0, 5},
            {2061, 2, 0, 0, 5}, {2061, 3, 0, 0, 5}, {2061, 6, 0, 0, 5}};
        for (int[] a : actors) {
            // the chapter-4 fighter hangs from its point, as it shoots from 6 and 191 below it and
            // from 0, 100 and 148 to its right
            M m = a[0] == 1035 ? player : a[0] == 5123 ? new M(new Fr(a[2], a[3], 0, 0, a[4])) : actor(a[2], a[3], a[4]);
            // A move without its own step time gets 100.
            for (int[] v : moves) if (v[0] == a[0]) m.mv(v[1], v[2], v[3], v[4], v.length > 5 ? v[5] : 100);
            // type 54 turrets fire while their animations 1..4 show groups 9, 10, 22 and 23
            if (a[0] == 1036)
                m.seq(null, new int[] {1, 9, 1, 1}, new int[] {2, 10, 2, 2}, new int[] {3, 22, 3, 3}, new int[] {4, 23, 4, 4});
            pair(a[0], a[1], m);
        }
        pair(1030, 1050, actor(20, 24, 0xFF2020));
        // the player's shot starts 36 above his feet and flies at waist height, 20 to 12 above them;
        // the guardian's starts 33 above its feet and hangs below that point, into a standing player
        pair(2068, 2108, new M(new Fr(8, 8, -4, 16, 0xA0E0FF)));
        pair(2062, 2097, new M(new Fr(8, 8, -4, 0, 0xFF40A0)));
        pair(3075, 3080, new M(new Fr(32, 48, -16, -48, 0x20E040, "EXIT", 0xFFFFFF)));
        // One animation of 4 steps over a single group.
        pair(4096, 4098, new M(Fr.stand(16, 24, 0xE08020)).size(1, 4, 1));
        pair(3076, 3081, new M(new Fr(240, 36, 0, -36, 0x2A1A0A)).size(1, 1, 1));
        pair(2066, 2101, new M(new Fr(200, 90, 20, 70, 0x6A4A9A, "Title", 0xFFFFFF)).size(1, 2, 1));
        // decor banks: one rectangle, as many groups as the decor code indexes
        int[][] banks = {{1025, 1045, 1}, {2050, 2071, 1}, {2051, 2072, 1}, {2052, 2073, 1}, {1026, 1046, 1},
            {3074, 3079, 1}, {3072, 3077, 2}, {3073, 3078, 3}, {1039, 1060, 4}, {1028, 1048, 5}, {1031, 1051, 5},
            {1027, 1047, 10}, {1040, 1061, 12}};
        for (int i = 0; i < banks.length; i++)
            pair(banks[i][0], banks[i][1], new M(Fr.stand(20, 24, 0x2E5030 + i * 0x060402)).size(1, 1, banks[i][2]));
        int[] frameOnly = {2074, 2075, 2076, 2077, 2078, 2087, 2088, 2090, 2091, 2092, 2093, 2094, 2095, 2096, 2102,
            2103, 2104, 2106};
        // These ids get a frame set but no model.
        for (int i = 0; i < frameOnly.length; i++) put(frameOnly[i], frameSet(Fr.stand(24, 24, 0x3A4A5A + i * 0x040306)));
        // menus: backdrop (steps 0 and 5) and cursor (animation 2, steps 2 and 3)
        Fr cursor = new Fr(6, 26, 0, 0, 0xFFD800);
        pair(5120, 5124, new M(new Fr(240, 44, 0, 0, 0x1E3A2A), new Fr(240, 44, 0, 0, 0x1E3A2A), cursor,
            new Fr(6, 26, 0, 0, 0xFF7000), cursor, new Fr(230, 290, -115, 6, 0x14281E)).size(3, 6, 6));
        Fr row = new Fr(230, 26, 0, 0, 0x233C78);
        pair(5121, 5125, new M(row, new Fr(230, 26, 0, 0, 0x3C64C8), new Fr(230, 26, 0, 0, 0x2E9E4A),
            new Fr(160, 18, -80, 0, 0x5A3C14), row).size(5, 4, 5));
        Fr[] icons = new Fr[17];
        // Labels 0..7 white, 8..15 the same labels yellow, and 16 takes MENU[7].
        for (int i = 0; i < 17; i++) icons[i] = new Fr(150, 14, -35, 0, -1, MENU[i % 8 + i / 16 * 7], i < 8 ? 0xFFFFFF : 0xFFE040);
        pair(5122, 5126, new M(icons).size(1, 17, 17));
        M confirm = new M(new Fr(20, 20, 0, 3, 0x606060), new Fr(20, 20, 0, 3, 0x80C080), new Fr(20, 20, 0, 3, 0x40D040),
            new Fr(20, 20, 0, 3, 0x20F020), new Fr(20, 20, 0, 3, 0xFFFFFF)).size(5, 2, 5);
        // Each animation shows its own group for two steps.
        confirm.seq(new int[] {0, 0}, new int[] {1, 1}, new int[] {2, 2}, new int[] {3, 3}, new int[] {4, 4});
        // The chain runs 0 to 4, and 4 repeats itself.
        confirm.next = new int[] {1, 2, 3, 4, 4};
        pair(2058, 2084, confirm);
        // HUD banner: 0 / 2 chapter marks over the bar 1, 3 message icon, 4 pause-list panel
        pair(2057, 2083, new M(new Fr(14, 18, 3, 4, 0x40C040), new Fr(240, 28, 0, 0, 0x202830),
            new Fr(14, 18, 3, 4, 0xE08020), new Fr(36, 36, 0, 0, 0xC0A040, "!", 0xFFFFFF),
            new Fr(240, 150, 0, 0, 0x18402C)).size(3, 5, 5));
    }

    static void images() {
        Object[][] pics = { // id, w, h, colour, label
            {6144, 240, 320, 0x0E2A1C, null}, {7170, 200, 100, 0x3060A0, "Logo"}, {1076, 200, 120, 0x406030, "Splash"},
            {15361, 200, 150, 0x602020, "Game over"}, {15362, 176, 140, 0x605020, "The end"},
            {3086, 176, 140, 0x305030, "Chapter 1"}, {3087, 176, 140, 0x305040, "Chapter 2"},
            {3088, 176, 140, 0x304050, "Chapter 3"}, {3089, 176, 140, 0x403050, "Chapter 4"},
            {3090, 176, 140, 0x503040, "Chapter 5"}, {13326, 176, 140, 0x404030, "Page 1"},
            {13327, 176, 140, 0x404038, "Page 2"}, {13328, 176, 140, 0x404040, "Page 3"},
            {13329, 176, 140, 0x404048, "Page 4"}, {7173, 200, 100, 0x304870, "Final score"},
            {7172, 200, 120, 0x283C60, null}, {4102, 200, 200, 0x283828, null}, {13324, 28, 28, 0x3070FF, null},
            {11269, 20, 20, 0x808080, null},
            {11268, 10, 8, 0xFFFFFF, null}, {15360, 10, 8, 0xFFFFFF, null}, {13322, 16, 16, 0x808080, null}};
        // 4102 is left out here because the score board is drawn onto that id below; putting both
        // would throw.
        for (Object[] p : pics) if ((int) p[0] != 4102) put((int) p[0], picture((int) p[1], (int) p[2], (int) p[3], (String) p[4]));
        // the boss bars' frames are drawn over their red bars, so they are clear where the bars run
        for (int[] b : new int[][] {{13323, 70, 28, 5, 19, 60}, {13325, 54, 26, 1, 17, 50}}) {
            BufferedImage bar = image(b[1], b[2]);
            Graphics2D f = bar.createGraphics();
            box(f, 0, 0, b[1], b[2], 0x502050, null, 0);
            f.setBackground(new Color(0, true));
            // A transparent background makes clearRect cut a see-through 6-row strip: for 13323,
            // 60 wide at (5, 19).
            f.clearRect(b[3], b[4], b[5], 6);
            put(b[0], png(bar));
        }
        // score board: labels beside the numbers the board draws at screen (84 | 184, 61..114) and (172, 146..202)
        BufferedImage board = image(200, 200);
        Graphics2D g = board.createGraphics();
        box(g, 0, 0, 200, 200, 0x283828, null, 0);
        String[] labels = {"Health", "Lives", "Gem 10", "Gem 30", "Gem 20", "Ammo"};
        // Two columns at x 4 and 104, three rows at y 41, 66 and 94.
        for (int i = 0; i < 6; i++) text(g, labels[i], 4 + i % 2 * 100, new int[] {41, 66, 94}[i / 2], 0xC0E0C0, false);
        labels = new String[] {"Items", "Play", "Stage", "Total"};
        for (int i = 0; i < 4; i++) text(g, labels[i], 24, new int[] {126, 142, 160, 182}[i], 0xC0E0C0, false);
        put(4102, png(board));
    }

    public static void main(String[] args) throws IOException {
        sprites();
        images();
        levels();
        put(1055, font());
        put(1090, texts());
        // All sound ids share one silent MIDI file: its delta 0x81 0x40 is 192 ticks at 96 per
        // quarter note, one second at the default 120 beats per minute.
        for (int id : new int[] {13331, 13332, 13333, 13334, 13335, 13336, 13337, 13338, 13339, 12289, 9216}) put(id, MIDI);
        Path dir = Path.of("src/main/resources");
        Files.createDirectories(dir);
        Map<Integer, Integer> count = new TreeMap<>();
        // Chunk = id >> 10 and entry = id & 1023; 13331 gives chunk 13, entry 19, so that pak
        // needs at least 20 entries.
        for (int id : RES.keySet()) count.merge(id >> 10, (id & 1023) + 1, Math::max);
        long total = 0;
        for (var e : count.entrySet()) {
            int chunk = e.getKey(), n = e.getValue();
            Out o = new Out();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            o.u8(0);
            o.u16(n);
            for (int i = 0; i < n; i++) {
                // Gaps in a chunk become zero-length entries so every index keeps its place.
                byte[] b = RES.getOrDefault(chunk << 10 | i, new byte[0]);
                // Each entry length is a u16.
                if (b.length > 65535) throw new IllegalStateException("entry too big " + (chunk << 10 | i));
                o.u16(b.length);
                data.write(b);
            }
            o.bytes(new byte[n]);
            // The size of the data block follows, then all entries back to back in index order.
            Out.w(() -> o.writeInt(data.size()));
            o.bytes(data.toByteArray());
            byte[] pak = o.done();
            Files.write(dir.resolve("RP" + chunk + ".rp"), pak);
            total += pak.length;
            System.out.println("RP" + chunk + ".rp: " + n + " entries, " + pak.length + " bytes");
        }
        System.out.println(RES.size() + " resources, " + total + " bytes");
    }
}
