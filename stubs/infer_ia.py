#!/usr/bin/env python3
"""Sustituto del script de inferencia de la IA de Fragmentos.

El real carga el modelo de modelo/ y le pide un comentario; aquí no hay modelo que se pueda
descargar, así que este script calcula el comentario a partir del propio código: su número de
líneas y las clases, funciones y llamadas que declara o hace, encabezado por la instrucción.

Uso, como lo llama GeneradorDeComentariosIA: infer_ia.py INSTRUCCION CODIGO, con las comillas y
los saltos de línea del código escapados (\\" y \\n). Los errores van a stderr con salida no nula.
"""
import json
import os
import re
import sys

PALABRAS_CLAVE = {"if", "for", "while", "switch", "catch", "return", "new", "else", "do", "try",
                  "synchronized", "throw", "sizeof", "elif", "with", "assert", "super", "this"}


def sin_repetir(elementos, maximo):
    vistos = []
    for e in elementos:
        if e not in vistos:
            vistos.append(e)
    return vistos[:maximo]


def comentar(instruccion, codigo, maximo):
    lineas = codigo.split("\n")
    clases = re.findall(r"\b(?:class|struct|interface|enum|record|trait)\s+([A-Za-z_]\w*)", codigo)
    funciones = re.findall(r"\b(?:def|function|func|fn|sub)\s+([A-Za-z_]\w*)\s*\(", codigo)
    funciones += [n for n in re.findall(r"^\s*(?:[\w<>\[\],.]+\s+)+([A-Za-z_]\w*)\s*\([^;{]*\)\s*"
                                        r"(?:throws\s+[\w., ]+)?\{", codigo, re.M)
                  if n not in PALABRAS_CLAVE]
    llamadas = [n for n in re.findall(r"([A-Za-z_][\w.]*)\s*\(", codigo)
                if n.split(".")[-1] not in PALABRAS_CLAVE and n not in funciones and n not in clases]
    partes = [instruccion.strip() + ":", "Código de %d líneas." % len(lineas)]
    for titulo, lista in (("Clases", clases), ("Funciones", funciones), ("Llamadas", llamadas)):
        elementos = sin_repetir(lista, maximo)
        partes.append("%s: %s." % (titulo, ", ".join(elementos) if elementos else "ninguna"))
    return "\n".join(partes)


def main(argumentos):
    if len(argumentos) != 2:
        print("Uso: infer_ia.py INSTRUCCION CODIGO", file=sys.stderr)
        return 2
    instruccion, codigo = argumentos
    codigo = codigo.replace("\\n", "\n").replace('\\"', '"').strip("\n")
    if not codigo.strip():
        print("No hay código que comentar", file=sys.stderr)
        return 1
    ruta_modelo = os.path.join(os.path.dirname(os.path.abspath(__file__)), "modelo", "config.json")
    try:
        with open(ruta_modelo, encoding="utf-8") as f:
            maximo = int(json.load(f)["max_elementos"])
    except (OSError, ValueError, KeyError) as e:
        print("No se pudo leer el modelo: %s" % e, file=sys.stderr)
        return 1
    print(comentar(instruccion, codigo, maximo))
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
