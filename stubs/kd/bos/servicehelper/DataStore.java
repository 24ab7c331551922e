// Stand-in of the host platform's API.
package kd.bos.servicehelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * The in-memory store behind the query, load and save helpers, one per process. The entity layout is
 * entities.properties ("entity=fields", "entity.entry=fields"); an entity's preset rows are entity.csv.
 */
public class DataStore {
	private static final Properties LAYOUT = new Properties();
	static final Map<String, Map<Object, DynamicObject>> BILLS = new LinkedHashMap<>();
	private static long nextId = 1000000L;

	static {
		try {
			LAYOUT.load(DataStore.class.getResourceAsStream("/entities.properties"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String entity : LAYOUT.stringPropertyNames()) {
			InputStream csv = DataStore.class.getResourceAsStream("/" + entity + ".csv");
			if (csv != null) {
				List<String> lines = new BufferedReader(new InputStreamReader(csv, StandardCharsets.UTF_8)).lines()
						.collect(Collectors.toList());
				String[] names = lines.get(0).split(",");
				for (String line : lines.subList(1, lines.size())) {
					String[] values = line.split(",");
					DynamicObject row = new DynamicObject(entity);
					for (int i = 0; i < names.length; i++) {
						row.set(names[i], i == 0 ? Long.valueOf(values[i]) : values[i]);
					}
					save(row);
				}
			}
		}
	}

	static List<String> entries(String entity) {
		return LAYOUT.stringPropertyNames().stream().filter(key -> key.startsWith(entity + "."))
				.map(key -> key.substring(entity.length() + 1)).collect(Collectors.toList());
	}

	/** The entry that holds the field, or null for a header field. */
	public static String entryOf(String entity, String field) {
		return entries(entity).stream().filter(entry -> Arrays.asList(LAYOUT.getProperty(entity + "." + entry)
				.split(",")).contains(field)).findFirst().orElse(null);
	}

	/** The entry that a name such as "entryentity.qty" reaches into, or null. */
	private static String entryIn(String entity, String name) {
		String head = name.split("\\.")[0];
		return !head.equals(name) && entries(entity).contains(head) ? head : null;
	}

	/** Stores a copy; the bill and its entry rows get ids where they have none. */
	public static void save(DynamicObject bill) {
		List<DynamicObject> objects = new ArrayList<>(Collections.singletonList(bill));
		entries(bill.entity).forEach(entry -> objects.addAll(bill.getDynamicObjectCollection(entry)));
		for (DynamicObject object : objects) {
			if (object.get("id") == null) {
				object.set("id", nextId++);
			}
		}
		BILLS.computeIfAbsent(bill.entity, key -> new LinkedHashMap<>()).put(bill.get("id"), bill.copy());
	}

	/** Each bill with, where a name reaches into an entry, each of that entry's rows, that passes the filters. */
	static List<DynamicObject[]> rows(String entity, List<String> fields, QFilter[] filters) {
		List<String> names = new ArrayList<>(fields);
		for (QFilter filter : filters) {
			names.addAll(filter.getProperties());
		}
		String entry = names.stream().map(name -> entryIn(entity, name)).filter(Objects::nonNull).findFirst().orElse(null);
		List<DynamicObject[]> rows = new ArrayList<>();
		for (DynamicObject bill : BILLS.getOrDefault(entity, Collections.emptyMap()).values()) {
			for (DynamicObject row : entry == null ? Collections.singletonList((DynamicObject) null)
					: bill.getDynamicObjectCollection(entry)) {
				if (Arrays.stream(filters).allMatch(filter -> filter.test(name -> value(bill, row, name)))) {
					rows.add(new DynamicObject[] {bill, row});
				}
			}
		}
		return rows;
	}

	/** A header or entry value by name; "x.id" and a reference both give the id. */
	static Object value(DynamicObject bill, DynamicObject row, String name) {
		String entry = entryIn(bill.entity, name);
		if (entry != null) {
			return DynamicObject.ref(row.get(name.substring(entry.length() + 1)));
		}
		return DynamicObject.ref(bill.get(name.replaceAll("\\.id$", "")));
	}
}
