#!/usr/bin/env python3
"""Writes src/main/AndroidManifest.xml: App as the application, LoginActivity as the launcher, the
permissions the code asks for, and every Activity, Service and Receiver that the build compiles
(src/main/java less pom.xml's excludes; base classes left out). Run it after find-excludes.py."""
import os, re, sys
ROOT = os.environ.get('ROOT', os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = ROOT + '/src/main/java'
ex = set(re.findall(r'<exclude>(.*?)</exclude>', open(ROOT + '/pom.xml').read()))
classes = {}
for d, _, fs in os.walk(SRC):
    for f in fs:
        if not f.endswith('.java'): continue
        rel = os.path.relpath(os.path.join(d, f), SRC)
        if rel in ex: continue
        t = open(os.path.join(d, f), encoding='utf-8').read()
        pkg = re.search(r'^package\s+([\w.]+);', t, re.M)
        m = re.search(r'public\s+(?:abstract\s+)?class\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)', t)
        if not m: continue
        abstract = 'abstract class' in t.split(m.group(1))[0][-30:]
        classes[m.group(1)] = (pkg.group(1) + '.' + m.group(1), m.group(2).split('.')[-1], abstract)
base = {'Activity': 'activity', 'AppCompatActivity': 'activity', 'FragmentActivity': 'activity', 'ListActivity': 'activity',
        'WXCallbackActivity': 'activity', 'Service': 'service', 'NotificationListenerService': 'service', 'IntentService': 'service',
        'BroadcastReceiver': 'receiver'}
def kind(n, seen=()):
    if n in base: return base[n]
    if n in classes and n not in seen: return kind(classes[n][1], seen + (n,))
    return None
comps = [(kind(n), fq) for n, (fq, sup, ab) in sorted(classes.items(), key=lambda x: x[1][0])
         if kind(n) and not ab and 'Base' not in n]
P = 'com.lanranor.dkzj'
perms = ['INTERNET', 'ACCESS_NETWORK_STATE', 'ACCESS_WIFI_STATE', 'WRITE_EXTERNAL_STORAGE', 'READ_EXTERNAL_STORAGE', 'CAMERA',
         'CALL_PHONE', 'SEND_SMS', 'RECEIVE_SMS', 'READ_PHONE_STATE', 'PROCESS_OUTGOING_CALLS', 'READ_CALENDAR', 'WRITE_CALENDAR',
         'ACCESS_FINE_LOCATION', 'ACCESS_COARSE_LOCATION', 'BLUETOOTH', 'BLUETOOTH_ADMIN', 'VIBRATE']
special = {
    P + '.ui.user.LoginActivity': '''            <intent-filter>
                <action android:name="android.intent.action.MAIN"/>
                <category android:name="android.intent.category.LAUNCHER"/>
            </intent-filter>
''',
    P + '.receiver.BroadcastReceiverMgr': '''            <intent-filter>
                <action android:name="android.intent.action.PHONE_STATE"/>
                <action android:name="android.intent.action.NEW_OUTGOING_CALL"/>
            </intent-filter>
''',
    P + '.receiver.SMSBroadcastReceiver': '''            <intent-filter>
                <action android:name="android.provider.Telephony.SMS_RECEIVED"/>
            </intent-filter>
''',
    P + '.receiver.MyReceiver': '''            <intent-filter>
                <action android:name="cn.jpush.android.intent.REGISTRATION"/>
                <action android:name="cn.jpush.android.intent.MESSAGE_RECEIVED"/>
                <action android:name="cn.jpush.android.intent.NOTIFICATION_RECEIVED"/>
                <action android:name="cn.jpush.android.intent.NOTIFICATION_OPENED"/>
                <category android:name="com.lanranor.dkzj"/>
            </intent-filter>
''',
    P + '.ui.bledata.ui.MyNotificationService': '''            <intent-filter>
                <action android:name="android.service.notification.NotificationListenerService"/>
            </intent-filter>
''',
}
attrs = {
    P + '.ui.bledata.ui.MyNotificationService': ' android:permission="android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"',
    P + '.wxapi.WXEntryActivity': ' android:exported="true"',
    P + '.wxapi.WXPayEntryActivity': ' android:exported="true"',
}
out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<manifest xmlns:android="http://schemas.android.com/apk/res/android"',
       '    package="%s">' % P,
       '    <uses-sdk android:minSdkVersion="19" android:targetSdkVersion="28"/>']
out += ['    <uses-permission android:name="android.permission.%s"/>' % p for p in perms]
out.append('    <application android:name=".App" android:label="@string/app_name" android:theme="@style/AppTheme">')
for k, fq in comps:
    name = fq[len(P):] if fq.startswith(P + '.') else fq
    inner = special.get(fq, '')
    exported = ' android:exported="true"' if inner and 'exported' not in attrs.get(fq, '') else ''
    if inner:
        out.append('        <%s android:name="%s"%s%s>' % (k, name, exported, attrs.get(fq, '')))
        out.append(inner.rstrip('\n'))
        out.append('        </%s>' % k)
    else:
        out.append('        <%s android:name="%s"%s/>' % (k, name, attrs.get(fq, '')))
out.append('''        <provider android:name="android.support.v4.content.FileProvider" android:authorities="%s.fileprovider"
            android:exported="false" android:grantUriPermissions="true">
            <meta-data android:name="android.support.FILE_PROVIDER_PATHS" android:resource="@xml/file_paths"/>
        </provider>''' % P)
out.append('    </application>')
out.append('</manifest>')
open(ROOT + '/src/main/AndroidManifest.xml', 'w').write('\n'.join(out) + '\n')
