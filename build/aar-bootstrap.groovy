// AAR bootstrap. Run by maven-scripting-plugin:eval (Groovy JSR-223) in the validate phase of the
// aggregator pom, i.e. BEFORE any module with property `android.package` is built.
//
// Why: AndroidX POMs reference AAR-only libraries sometimes as <type>aar</type>, mostly as plain
// (jar) dependencies, and pin versions with Gradle-style exact ranges ([1.9.3,1.9.3]). Maven can
// neither find those jars nor put .aar files on a classpath. So for each Android module this script
//  1. collects the module's dependency graph (POMs only) with Maven's own resolver, without
//     Maven's nearest-wins conflict resolution (exact ranges of different versions would fail it),
//     and picks per groupId:artifactId the highest version (what Gradle does), keeping the
//     strongest scope (compile > runtime > provided > test);
//  2. for each picked library that is an AAR, extracts classes.jar (an empty jar for Kotlin
//     Multiplatform "umbrella" AARs that hold no classes) and installs it into the local
//     repository as that library's .jar (once; later builds find it there);
//  3. replaces the module's dependency list IN MEMORY with that flat list (all type jar, each
//     with a *:* exclusion), so Maven's normal resolution afterwards is trivial and every
//     plugin (kotlin, surefire, dependency:tree ...) sees plain jars;
//  4. unpacks each AAR's res/ + AndroidManifest.xml and runs Debian's aapt over the module's
//     src/main/res + all AAR res/ to generate R.java for the app package and every library
//     package (--extra-packages) and a resources apk for Robolectric;
//  5. writes com/android/tools/test_config.properties (Robolectric binary resources mode)
//     and adds the generated source and test resource folders to the module.
// Outputs go to <aggregator>/target/android/<artifactId>/ so a `mvn clean test` (which cleans the
// module's own target/ after this ran) keeps them.
import org.apache.maven.RepositoryUtils
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion
import org.apache.maven.model.Resource
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.installation.InstallRequest
import org.eclipse.aether.repository.LocalArtifactRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import org.apache.maven.artifact.versioning.ComparableVersion
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

long t0 = System.currentTimeMillis()
// The eval goal only binds `project` and `log`. Reach Maven's injector through the core class
// realm (Sisu's ClassRealmManager is a ClassWorld listener holding the bean locator).
def core = project.class.classLoader
def crm = core.world.@listeners.find { it.class.name.endsWith('ClassRealmManager') }
def locate = { String t ->
    crm.@beanLocator.locate(core.loadClass('com.google.inject.Key').get(core.loadClass(t))).iterator().next().getValue()
}
def system = locate('org.eclipse.aether.RepositorySystem')
def session = locate('org.apache.maven.plugin.LegacySupport').session
def rss = session.repositorySession
def ver = { String v -> new ComparableVersion(v) }
def SCOPE_RANK = [compile: 4, runtime: 3, provided: 2, system: 2, test: 1]

def emptyJar = { File f ->
    f.parentFile.mkdirs()
    new ZipOutputStream(new FileOutputStream(f)).withCloseable { z ->
        z.putNextEntry(new ZipEntry('META-INF/MANIFEST.MF')); z.write('Manifest-Version: 1.0\r\n\r\n'.bytes); z.closeEntry()
    }
}
def unzip = { File zip, File dest, Closure<Boolean> want ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.directory || !want(e.name)) return
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath + File.separator)) return
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << zf.getInputStream(e) }
        }
    }
}

def mergeJars = { List<File> ins, File outJar ->
    def names = new HashSet()
    new ZipOutputStream(new FileOutputStream(outJar)).withCloseable { z ->
        ins.each { f ->
            new ZipFile(f).withCloseable { zf ->
                zf.entries().each { e ->
                    if (e.directory || !names.add(e.name)) return
                    z.putNextEntry(new ZipEntry(e.name)); z << zf.getInputStream(e); z.closeEntry()
                }
            }
        }
    }
}
// Debian's aapt is aapt1 (Android 10) and -I framework-res.apk is API 29; AAR resources are written
// for aapt2 and newer platforms. Rewrite what it can't read: <id> tags, and references to framework
// attributes newer than API 29 (e.g. android:lStar, API 31), which are dropped.
def frameworkAttrs = null
def sanitizeRes = { File res, String frameworkRes ->
    if (!res.isDirectory()) return
    if (frameworkAttrs == null) {
        def t = ['aapt', 'dump', 'resources', frameworkRes].execute().text
        frameworkAttrs = (t =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/).collect { it[1] } as Set
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8')
        String t2 = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        // <attr name="android:x"/> in declare-styleable, <item name="android:x"> in styles
        t2 = t2.replaceAll(/(?s)<attr\s+name="android:(\w+)"\s*\/>/) { all, n -> n in frameworkAttrs ? all : '' }
        t2 = t2.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*>[^<]*<\/item>/) { all, n -> n in frameworkAttrs ? all : '' }
        // android:x="..." attributes in layouts / color state lists / drawables
        t2 = t2.replaceAll(/\sandroid:(\w+)="[^"]*"/) { all, n -> n in frameworkAttrs || !(f.parentFile.name ==~ /(layout|color|drawable|anim|animator|xml|menu|font|mipmap|interpolator|transition).*/) ? all : '' }
        if (t2 != t) f.setText(t2, 'UTF-8')
    }
}

def androidModules = session.projects.findAll { it.properties['android.package'] }
androidModules.each { p ->
    def repos = p.remoteProjectRepositories
    def types = rss.artifactTypeRegistry
    def available = { a -> rss.localRepositoryManager.find(rss, new LocalArtifactRequest(a, repos, null)).available }
    def resolve = { a ->
        try { system.resolveArtifact(rss, new ArtifactRequest(a, repos, null)).artifact.file }
        catch (ArtifactResolutionException e) { null }
    }
    File out = new File(project.build.directory, "android/${p.artifactId}")
    File aarRoot = new File(out, 'aar')

    // ---- 1. collect + pick -----------------------------------------------------------------
    def req = new CollectRequest()
    req.rootArtifact = RepositoryUtils.toArtifact(p.artifact)
    req.repositories = repos
    p.dependencies.each { req.addDependency(RepositoryUtils.toDependency(it, types)) }
    p.dependencyManagement?.dependencies?.each { d ->
        def md = RepositoryUtils.toDependency(d, types)
        req.addManagedDependency(md)
        // BOMs manage type jar; AndroidX POMs also reference the same libraries as type aar
        if (md.artifact.extension == 'jar' && !md.artifact.classifier) {
            def a = md.artifact
            req.addManagedDependency(md.setArtifact(new DefaultArtifact(a.groupId, a.artifactId, '', 'aar', a.version)))
        }
    }
    def s2 = new DefaultRepositorySystemSession(rss)
    s2.dependencyGraphTransformer = null            // no nearest-wins; we pick below
    def root = system.collectDependencies(s2, req).root

    def picked = [:]   // "g:a" -> [g, a, v, scope]
    def seen = new IdentityHashMap()
    def walk
    walk = { node, String scope ->
        def key = "${System.identityHashCode(node)}/$scope"
        if (seen.put(key, true)) return
        def a = node.artifact
        if (a.classifier) { log.warn("skipping classified dependency ${a}"); return }
        def ga = "${a.groupId}:${a.artifactId}"
        def cur = picked[ga]
        if (cur == null) picked[ga] = cur = [g: a.groupId, a: a.artifactId, v: a.version, scope: scope]
        else {
            if (ver(a.version) > ver(cur.v)) cur.v = a.version
            if (SCOPE_RANK[scope] > SCOPE_RANK[cur.scope]) cur.scope = scope
        }
        node.children.each { walk(it, scope) }
    }
    root.children.each { walk(it, it.dependency.scope ?: 'compile') }
    // Gradle aligns AndroidX groups through constraints in .module files; emulate for listed groups
    def alignGroups = (p.properties['android.alignGroups'] ?: '').split(',')*.trim().findAll { it }
    alignGroups.each { g ->
        def members = picked.values().findAll { it.g == g }
        def max = members*.v.max { ver(it) }
        members.findAll { it.v != max }.each { d ->
            if (available(new DefaultArtifact(d.g, d.a, '', 'aar', max)) || resolve(new DefaultArtifact(d.g, d.a, '', 'pom', max)) != null) {
                log.info("align ${d.g}:${d.a} ${d.v} -> ${max}"); d.v = max
            } else log.warn("cannot align ${d.g}:${d.a} ${d.v} -> ${max}: not served")
        }
    }

    // ---- 2. AAR -> jar in the local repository; unpack resources ----------------------------
    def libs = []
    int installed = 0
    picked.values().each { d ->
        def jarArt = new DefaultArtifact(d.g, d.a, '', 'jar', d.v)
        def aarArt = new DefaultArtifact(d.g, d.a, '', 'aar', d.v)
        boolean hasJar = available(jarArt)
        if (hasJar && !available(aarArt)) return        // an ordinary jar library
        if (!hasJar && resolve(jarArt) != null) return  // an ordinary jar library, just downloaded
        File aarFile = resolve(aarArt)
        if (aarFile == null) throw new RuntimeException("neither jar nor aar found for ${d.g}:${d.a}:${d.v}")
        d.aar = true
        File dir = new File(aarRoot, "${d.g}/${d.a}-${d.v}")
        if (!new File(dir, '.unpacked').exists()) {
            unzip(aarFile, dir) { String n -> n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') || n.startsWith('libs/') }
            sanitizeRes(new File(dir, 'res'), p.properties['android.framework.res'])
            new File(dir, '.unpacked').text = aarFile.path
        }
        if (!hasJar) {
            File classes = new File(dir, 'classes.jar')
            if (!classes.exists()) { classes = new File(dir, 'empty.jar'); emptyJar(classes) }
            def bundled = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []
            if (bundled) { // AAR libs/*.jar (e.g. emoji2's repackaged flatbuffers): merge into one jar
                File merged = new File(dir, 'merged.jar')
                mergeJars([classes] + bundled, merged)
                classes = merged
            }
            system.install(rss, new InstallRequest().addArtifact(jarArt.setFile(classes)))
            installed++
        }
        File manifest = new File(dir, 'AndroidManifest.xml')
        def m = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/) : null
        File res = new File(dir, 'res')
        if (m?.find() && res.isDirectory() && res.list().length > 0) libs << [dir: dir, pkg: m.group(1)]
    }

    // ---- 3. flat dependency list -------------------------------------------------------------
    def flat = picked.values().sort { a, b -> SCOPE_RANK[b.scope] <=> SCOPE_RANK[a.scope] }.collect { d ->
        def dep = new Dependency(groupId: d.g, artifactId: d.a, version: d.v, type: 'jar', scope: d.scope)
        dep.addExclusion(new Exclusion(groupId: '*', artifactId: '*'))
        dep
    }
    p.model.dependencies = flat
    new File(out, 'resolved-dependencies.txt').with { parentFile.mkdirs(); text = picked.values().collect { "${it.g}:${it.a}:${it.v}:${it.scope}${it.aar ? ' (aar)' : ''}" }.sort().join('\n') + '\n' }
    log.info("${p.artifactId}: ${picked.size()} libraries (${picked.values().count { it.aar }} AARs, ${installed} newly installed as jars), ${libs.size()} AARs with resources")

    // ---- 4. aapt -------------------------------------------------------------------------------
    String appPkg = p.properties['android.package']
    File rDir = new File(out, 'generated-sources/aapt')
    File apk = new File(out, 'resources.ap_')
    File srcMain = new File(p.properties['android.srcMain'] ?: new File(p.basedir, 'src/main').path)
    File appManifest = new File(srcMain, 'AndroidManifest.xml')
    File appRes = new File(srcMain, 'res')
    def libPkgs = libs*.pkg.unique().findAll { it != appPkg }
    def cmd = [p.properties['aapt.executable'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', appManifest.path, '-I', p.properties['android.framework.res'],
               '-J', rDir.path, '-F', apk.path, '-S', appRes.path]
    libs.each { cmd += ['-S', new File(it.dir, 'res').path] }
    if (libPkgs) cmd += ['--extra-packages', libPkgs.join(':')]
    rDir.deleteDir(); rDir.mkdirs()
    def proc = cmd.execute()
    def so = new StringBuilder(), se = new StringBuilder()
    proc.waitForProcessOutput(so, se)
    new File(out, 'aapt.log').text = cmd.join(' ') + '\n\n' + so + '\n' + se
    if (proc.exitValue() != 0) {
        throw new RuntimeException("aapt failed (${proc.exitValue()}), see ${out}/aapt.log:\n" + se.toString().readLines().take(30).join('\n'))
    }
    p.addCompileSourceRoot(rDir.path)
    log.info("${p.artifactId}: aapt generated R for ${appPkg} + ${libPkgs.size()} library packages")

    // ---- 5. Robolectric test config ------------------------------------------------------------
    File tcDir = new File(out, 'generated-test-resources')
    File tc = new File(tcDir, 'com/android/tools/test_config.properties')
    tcDir.deleteDir()
    tc.parentFile.mkdirs()
    tc.text = "android_merged_manifest=${appManifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPkg}\n"
    p.addTestResource(new Resource(directory: tcDir.path))
}
log.info("AAR bootstrap done in ${System.currentTimeMillis() - t0} ms")
