// Stand-in host (not Forge's loader): does Forge's part of loading the mod. Finds it by its
// META-INF/mods.toml on the class path, constructs its @Mod class, registers its
// @Mod.EventBusSubscriber classes, runs registration and the client registration events, and
// later starts the server side (reload listeners over the datapack JSON, commands).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;

public final class Loader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*[\"']([^\"']+)[\"']");
    private static Loader loaded;

    private final boolean client;
    private final String modId;
    private final Path modRoot;
    private final EventBus modBus = new EventBus();
    private List<KeyMapping> keyMappings = List.of();
    private List<NamedGuiOverlay> overlays = List.of();
    private Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = Map.of();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabContents = new LinkedHashMap<>();

    private Loader(boolean client, String modId, Path modRoot) {
        this.client = client;
        this.modId = modId;
        this.modRoot = modRoot;
    }

    /**
     * Loads the mod found on the class path, once per JVM like the game (a second call returns the
     * same loader; asking for the other side then is an error). Sets FMLEnvironment.dist first.
     */
    public static synchronized Loader load(boolean client) {
        if (loaded != null) {
            if (loaded.client != client) throw new IllegalStateException("mod already loaded as " + (loaded.client ? "client" : "server"));
            return loaded;
        }
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // Only the first mods.toml the class loader reports is used, so exactly one mod is loaded,
        // while Forge loads every mod it finds on the class path.
        URL toml = findModsToml();
        String modId = readModId(toml);
        Loader loader = new Loader(client, modId, rootOf(toml, "META-INF/mods.toml"));
        loader.construct();
        loaded = loader;
        return loader;
    }

    private void construct() {
        List<Class<?>> classes = scanClasses(modRoot);
        Class<?> main = null;
        for (Class<?> c : classes) {
            Mod mod = annotation(c, Mod.class);
            if (mod != null && mod.value().equals(modId)) main = c;
        }
        if (main == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class under " + modRoot);

        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            var ctor = main.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("constructing mod " + modId + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct mod class " + main.getName(), e);
        }

        // Subscribers: the bus named by the annotation, only on the sides it lists.
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = annotation(c, Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        // Forge's order: registries, then (client) key mappings, overlays, renderers; then tabs.
        DeferredRegister.registerAll();
        if (client) {
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            modBus.post(keys);
            keyMappings = keys.mappings();
            RegisterGuiOverlaysEvent guiOverlays = new RegisterGuiOverlaysEvent(modId);
            modBus.post(guiOverlays);
            overlays = guiOverlays.overlays();
            EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
            blockEntityRenderers = renderers.blockEntityRenderers();
        }
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent contents = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(contents);
            creativeTabContents.put(tab, contents.entries());
        }
    }

    /** Server start: reload listeners (AddReloadListenerEvent, then run over the datapack JSON), then RegisterCommandsEvent. */
    public void startServer(MinecraftServer server) {
        reload(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
    }

    /** A data reload: as on the game's /reload, AddReloadListenerEvent is posted again and its listeners run. */
    public void reload(MinecraftServer server) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) {
            // Only JSON listeners are run, and the directory scan is replaced by the class-path
            // map from jsonResources. Any other kind of listener the event collects is never
            // called, whereas the game runs every registered listener through its prepare and
            // apply stages.
            if (listener instanceof SimpleJsonResourceReloadListener json) json.reload(jsonResources(json.directory()));
        }
    }

    /** Client start: a fresh client dispatcher filled through RegisterClientCommandsEvent. */
    public CommandDispatcher<CommandSourceStack> startClient() {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        return dispatcher;
    }

    public List<KeyMapping> keyMappings() { return keyMappings; }

    /** Every HUD overlay in drawing order, the vanilla ones included (see RegisterGuiOverlaysEvent). */
    public List<NamedGuiOverlay> overlays() { return overlays; }

    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() { return blockEntityRenderers; }

    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabContents() { return Collections.unmodifiableMap(creativeTabContents); }

    /**
     * Every data/&lt;ns&gt;/&lt;directory&gt;/**.json on the class path, parsed, keyed
     * &lt;ns&gt;:&lt;path under directory without .json&gt;, sorted by id. Unreadable files and ids
     * with characters ResourceLocation rejects are skipped with a warning; the first root wins.
     */
    public static Map<ResourceLocation, JsonElement> jsonResources(String directory) {
        Map<String, ResourceLocation> ids = new TreeMap<>();
        Map<ResourceLocation, JsonElement> parsed = new LinkedHashMap<>();
        for (Path root : dataRoots()) {
            forEachFile(root, "data/", (name, in) -> {
                String[] parts = name.split("/", 4);
                if (parts.length < 4 || !parts[2].equals(directory) || !name.endsWith(".json")) return;
                ResourceLocation id;
                try {
                    id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
                } catch (RuntimeException e) {
                    System.err.println("[standin] skipping data file with an invalid id: " + name);
                    return;
                }
                if (parsed.containsKey(id)) return;
                try (Reader reader = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
                    parsed.put(id, JsonParser.parseReader(reader));
                    ids.put(id.toString(), id);
                } catch (IOException | JsonParseException e) {
                    System.err.println("[standin] skipping unreadable data file " + name + ": " + e.getMessage());
                }
            });
        }
        Map<ResourceLocation, JsonElement> sorted = new LinkedHashMap<>();
        for (ResourceLocation id : ids.values()) sorted.put(id, parsed.get(id));
        return sorted;
    }

    // ---- class path scanning ----

    private interface FileVisitor { void visit(String name, InputStream in) throws IOException; }

    private static ClassLoader classLoader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Loader.class.getClassLoader();
    }

    private static URL findModsToml() {
        try {
            Enumeration<URL> all = classLoader().getResources("META-INF/mods.toml");
            if (!all.hasMoreElements()) throw new IllegalStateException("no META-INF/mods.toml on the class path");
            return all.nextElement();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String readModId(URL toml) {
        try (InputStream in = toml.openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The first modId inside the [[mods]] table (dependency tables name other mods).
            Matcher m = MOD_ID.matcher(text.substring(Math.max(0, text.indexOf("[[mods]]"))));
            if (!m.find()) throw new IllegalStateException("no modId in " + toml);
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The directory or jar that holds `resource` (a file: or jar: URL ending in that resource).
    private static Path rootOf(URL url, String resource) {
        try {
            if (url.getProtocol().equals("jar")) {
                String spec = url.toString();
                return Path.of(new URI(spec.substring("jar:".length(), spec.indexOf("!/"))));
            }
            Path p = Path.of(url.toURI());
            for (int i = resource.split("/").length; i > 0; i--) p = p.getParent();
            return p;
        } catch (URISyntaxException e) {
            throw new IllegalStateException("odd class path URL " + url, e);
        }
    }

    // The mod's root plus every root with a data/ folder that the class loader can see.
    private static Set<Path> dataRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        if (loaded != null) roots.add(loaded.modRoot);
        try {
            for (String name : List.of("META-INF/mods.toml", "data", "data/")) {
                Enumeration<URL> urls = classLoader().getResources(name);
                while (urls.hasMoreElements()) {
                    URL u = urls.nextElement();
                    if (u.getProtocol().equals("file") || u.getProtocol().equals("jar")) roots.add(rootOf(u, name.replaceAll("/$", "")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return roots;
    }

    // Calls `visitor` for every file under `prefix` in a directory root or a jar, in name order.
    private static void forEachFile(Path root, String prefix, FileVisitor visitor) {
        try {
            if (Files.isDirectory(root)) {
                Path base = root.resolve(prefix);
                if (!Files.isDirectory(base)) return;
                List<Path> files;
                try (Stream<Path> walk = Files.walk(base)) {
                    files = walk.filter(Files::isRegularFile).sorted().toList();
                }
                for (Path f : files) {
                    try (InputStream in = Files.newInputStream(f)) {
                        visitor.visit(root.relativize(f).toString().replace('\\', '/'), in);
                    }
                }
            } else if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    List<JarEntry> entries = Collections.list(jar.entries()).stream()
                            .filter(e -> !e.isDirectory() && e.getName().startsWith(prefix))
                            .sorted((a, b) -> a.getName().compareTo(b.getName())).toList();
                    for (JarEntry e : entries) {
                        try (InputStream in = jar.getInputStream(e)) {
                            visitor.visit(e.getName(), in);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Every class in the mod's root, nested ones included, loaded without running static
    // initialisers; classes that cannot be loaded are skipped.
    private static List<Class<?>> scanClasses(Path root) {
        List<String> names = new ArrayList<>();
        forEachFile(root, "", (name, in) -> {
            if (name.endsWith(".class") && !name.endsWith("module-info.class") && !name.endsWith("package-info.class"))
                names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
        });
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, classLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("[standin] cannot load " + name + ": " + e);
            }
        }
        return classes;
    }

    private static <A extends java.lang.annotation.Annotation> A annotation(Class<?> c, Class<A> type) {
        try {
            return c.getAnnotation(type);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}
